/*
 * Queries the package manager, through the activity returned by Ew3Activity.GetActivity(), about
 * whether packages are installed, the key that signs them and this app's version name, so it works
 * only once that activity exists. A missing package is logged and turned into a false, null or
 * default result rather than an exception.
 */
package com.lanmerix.ew3;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanmerix.lib.ecLogUtil;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 功能：获取读取apk信息
 */
public class ecApk {

    private static final String TAG = ecApk.class.getSimpleName();

    /**
     * 获取签名信息
     *
     * @param pkgName 包名
     * @return 签名信息
     */
    public String getSingInfo(String pkgName) {
        // Returns null when the package is absent or when reading its first signature fails at any
        // step; the install check and the signature read are two separate lookups.
        PackageInfo pkgInfo = null;
        String sig = null;
        // 1.检查APK是否安装
        try {
            pkgInfo = Ew3Activity.GetActivity().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pkgInfo == null) {
            System.out.println("not installed");
        } else {
            System.out.println("is installed");
            try {
                //2.获取签名
                PackageInfo packageInfo = Ew3Activity.GetActivity().getPackageManager().getPackageInfo(pkgName,
                        PackageManager.GET_SIGNATURES);
                //签名信息
                Signature signature = packageInfo.signatures[0];
                //签名信息转换成公钥
                sig = parseSignature(signature.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sig;
    }

    //返回APK是否安装
    boolean isInstall(String pkgName, String appName) {

        // A NameNotFoundException leaves pkgInfo null, which yields the not-installed result;
        // Ew3Activity uses this to require both Play services and the Play Store.
        PackageInfo pkgInfo = null;
        // 1.检查APK是否安装
        try {
            pkgInfo = Ew3Activity.GetActivity().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pkgInfo == null) {
            ecLogUtil.ecLogInfo(TAG, appName + " not installed");
            return false;
        } else {
            ecLogUtil.ecLogInfo(TAG, appName + " is installed");
        }
        return true;
    }

    /**
     * 将签名转换成公钥字符串
     *
     * @param signature 签名数据
     * @return 公钥字符串，解析失败时为 null
     */
    private String parseSignature(byte[] signature) {
        // Decodes the signature bytes as an X.509 certificate and returns the public key's
        // toString text, whose format depends on the security provider.
        try {
            //1.创建X509的证书工厂
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            //2.X509证书对象
            X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            //3.获取公钥
            return x509Cert.getPublicKey().toString();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return null;
    }

    String GetVersionName() {
        //包管理操作管理类
        PackageManager pm = Ew3Activity.GetActivity().getPackageManager();

        //获取指定包名的程序信息
        PackageInfo packInfo = null;
        // Falls back to 1.0.0 when this package's info can't be read.
        try {
            packInfo = pm.getPackageInfo(Ew3Activity.GetActivity().getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //如果存在，返回版本名
        return packInfo != null ? packInfo.versionName : "1.0.0";
    }
}
