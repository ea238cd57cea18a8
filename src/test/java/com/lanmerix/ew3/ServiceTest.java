/*
 * Drives the activity's static service calls under Robolectric and checks what reaches Android:
 * the mail and browser intents, the toast shown when no app can take them, the device queries the
 * engine makes, and the package lookups of ecApk. Each test calls launch() from GameTest first,
 * and the static calls then act on that activity, as the assertSame checks on GetActivity show.
 */
package com.lanmerix.ew3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class ServiceTest extends GameTest {

    @Test
    public void customerServiceMailsTheDeviceBlock() {
        Ew3Activity activity = launch();
        Ew3Activity.ecCustomerService();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@game-studio.example", mail.getDataString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start and the end of the mail body are asserted, leaving the Android version
        // line in the middle open; the body opens with two blank lines, and its display size
        // matches the 319 x 213 that GetViewWidth and GetViewHeight report in the next test.
        assertTrue(text, text.startsWith("\n\n------App Info------\nDisplay Info: 319 x 213\nAndroid Version: "));
        assertTrue(text, text.endsWith("\nApp Name: EW3\nApp ID: com.lanmerix.ew3\nExtra: " + Ew3Activity.ANDROID_ID));

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, so the second call takes the failure path and must show the
        // toast instead of crashing.
        shadowOf(activity.getApplication()).checkActivities(true);
        Ew3Activity.ecCustomerService();
        assertEquals("Mail App not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void websiteOpensInTheBrowser() {
        Ew3Activity activity = launch();
        Ew3Activity.showWebsite("https://game-studio.example/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game-studio.example/", view.getDataString());

        // This is the same switch as in the mail test: the browser intent now finds no handler,
        // and the toast text is checked.
        shadowOf(activity.getApplication()).checkActivities(true);
        Ew3Activity.showWebsite("https://game-studio.example/");
        assertEquals("Browser App not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void engineQueriesAnswerFromTheDevice() throws Exception {
        Ew3Activity activity = launch();
        assertSame(activity, Ew3Activity.GetActivity());
        assertSame(activity, Ew3Activity.GetContext());
        assertSame(activity, Ew3Activity.rtnActivity());
        assertEquals(14, Ew3Activity.GetAppVersion());
        assertEquals(320f / 470f, Ew3Activity.GetScreenAspect(), 1e-6);
        assertEquals(0, Ew3Activity.GetCutoutMode());
        assertEquals("319x213", Ew3Activity.GetViewWidth() + "x" + Ew3Activity.GetViewHeight());

        // Build.PRODUCT is a static final field, so ReflectionHelpers writes it directly; the
        // emulator check is expected to be true for an emulator product name and false for
        // Robolectric's own.
        ReflectionHelpers.setStaticField(Build.class, "PRODUCT", "sdk_gphone64_arm64");
        assertTrue(Ew3Activity.IsAndroidEmulator());
        ReflectionHelpers.setStaticField(Build.class, "PRODUCT", "robolectric");
        assertFalse(Ew3Activity.IsAndroidEmulator());

        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor version in the
        // lower 16, so 0x30000 is OpenGL ES 3.0 and 0x20000 is 2.0.
        gl.reqGlEsVersion = 0x30000;
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setDeviceConfigurationInfo(gl);
        assertTrue(Ew3Activity.IsSupportES3());
        // The test relies on the shadow keeping this same ConfigurationInfo object, so changing
        // its field in place is enough for the next query to see ES 2.0.
        gl.reqGlEsVersion = 0x20000;
        assertFalse(Ew3Activity.IsSupportES3());
    }

    @Test
    public void apkLooksUpInstalledPackages() throws Exception {
        launch();
        // The JDK's own truststore supplies a real X.509 certificate; a null password loads it
        // without the integrity check, and the first alias is enough because only the
        // certificate's encoding and public key are used.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            trusted.load(in, null);
        }
        Certificate certificate = trusted.getCertificate(trusted.aliases().nextElement());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        // Signature wraps the certificate's DER bytes, and getSingInfo is expected to return the
        // toString() of that certificate's public key.
        info.signatures = new Signature[] {new Signature(certificate.getEncoded())};
        shadowOf(Ew3Activity.GetActivity().getPackageManager()).installPackage(info);

        ecApk apk = new ecApk();
        assertTrue(apk.isInstall("com.example.signed", "Signed"));
        assertEquals(certificate.getPublicKey().toString(), apk.getSingInfo("com.example.signed"));
        // For a package that is not installed, the test expects false from isInstall and null from
        // getSingInfo, not an exception.
        assertFalse(apk.isInstall("com.example.missing", "Missing"));
        assertNull(apk.getSingInfo("com.example.missing"));
        assertEquals("1.4.4", apk.GetVersionName());
    }
}
