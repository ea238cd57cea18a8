/*
 * Hosts a native game engine: it loads the engine's library, sets up billing, mail, sound and a
 * Google service helper, and measures the screen. Once screen info is ready, a callback sizes a GL
 * surface view and inserts it into the layout. Most bridge methods are static and reach the single
 * live activity through static fields set in onCreate, so they only work after onCreate has run.
 * Purchase results, the back key and lifecycle events are posted to the GL thread with queueEvent.
 * Shutdown waits for the render thread's cleanup and then ends the process.
 */
package com.lanmerix.ew3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.lanmerix.Billing.BillingClientLifecycle;
import com.lanmerix.lib.ecLogUtil;
import com.lanmerix.lib.ecScreenInfo;
import com.lanmerix.xml.adamoSunFixIAP;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class Ew3Activity extends AppCompatActivity {
    private static final String TAG = Ew3Activity.class.getSimpleName();

    /**
     * Both players are created in onCreate, so the static audio methods below need onCreate to
     * have run first.
     */
    private static ecMusic backgroundMusicPlayer;
    private static ecSound soundPlayer;
    /**
     * Both hold this activity once onCreate runs; the static getters cast them, so they return
     * null before that.
     */
    private static Object objectContext, objectActivity;
    public static ecGLSurfaceView mGLView;
    /**
     * Size of the game viewport chosen in GetViewSize, not of the full screen; it stays zero until
     * the screen info callback fires.
     */
    private static int mGameViewWidth, mGameViewHeight;
    private static int mCutoutMode = 0;

    public static boolean isGoogle;
    public static String SERIAL_NUM ;
    public static String ANDROID_ID;
    public static String GET_TYPE;
    public static String PACKAGE_NAME;
    private ecScreenInfo mScreenInfo;

    static int sdkVersion;
    public static BillingClientLifecycle mBillingClient;
    private static ecGoogleService mGoogleService;
    private static float mScreenAspect;
    // 建立 mail 實體
    static ecMailService mMailService;

    private View mDecorView;

    boolean mTransNav = true;
    ecApk apkInfo = new ecApk();
    ApplicationInfo mApplicationInfo;
    public String mPackageName;

    /**
     * numAdd is the medal amount passed to AddMedal, and numCount is the limit that
     * ShowGetDataSuccess compares with read_count.
     */
    public static int numAdd, numCount;

    /**
     * Run on a fresh thread by GetDataFromServer; it reads ANDROID_ID, so onCreate must already
     * have set that value.
     */
    static Runnable AdamoSun_FixIAP = new Runnable() {
        @Override
        public void run() {
            adamoSunFixIAP fixIAP = new adamoSunFixIAP();
            fixIAP.checkDevice(ANDROID_ID);
        }
    };
    public static int read_count = 0;

    /**
     * Static, so it lasts for the whole process; MainMenuLoaded uses it so that products are
     * queried only once.
     */
    private static boolean isFirstTime = false;

    static {
        // The library must be loaded before any native method here is called, or those calls fail
        // with UnsatisfiedLinkError.
        System.loadLibrary("european-war-3");
    }

    public static Object rtnActivity() {
        return objectContext;
    }

    public static Activity GetActivity() {
        return (Activity) objectActivity;
    }

    public static Context GetContext() {
        return (Context) objectContext;
    }

    public static Ew3Activity GetGameActivity() {
        return (Ew3Activity) objectActivity;
    }

    public static int GetViewWidth() {
        return mGameViewWidth;
    }

    public static int GetViewHeight() {
        return mGameViewHeight;
    }

    // Purchase Check
    private native void PurchaseSuccess(final int idx, String purchaseToken);

    /**
     * Can be called from a billing thread; the native success handler is queued onto the GL thread
     * so it runs alongside the engine's other work. mGLView must already exist.
     */
    public void ResPurchase(final int idx, final String purchaseToken) {
        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                PurchaseSuccess(idx, purchaseToken);
            }
        });
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ecLogUtil.ecLogInfo(TAG, "LifeCycle->onCreate");

        // Initialize these two members.
        objectContext = this;
        // Set before the billing client is built, because that line gets the application through
        // GetActivity().
        objectActivity = this;
        setContentView(R.layout.background);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mScreenInfo = new ecScreenInfo(this);
        mScreenInfo.SetDisplayCutoutMode(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);

        mGoogleService = new ecGoogleService(this);

        mBillingClient = new BillingClientLifecycle(GetActivity().getApplication());
        mMailService = new ecMailService(this);

        sdkVersion = Build.VERSION.SDK_INT;
        ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        GET_TYPE = android.os.Build.MODEL.trim();
        PACKAGE_NAME = getApplication().getPackageName();

        PackageManager localPackageManager = getApplication().getPackageManager();
        // mApplicationInfo must be filled before setPackageName, which reads its dataDir; if the
        // app's own package can't be found, startup aborts.
        try {
            this.mApplicationInfo = localPackageManager.getApplicationInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        setPackageName(this, PACKAGE_NAME);
        mDecorView = getWindow().getDecorView();

        //隐藏导航栏
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSystemUI();
                    }
                }, 3000);    //延时3s执行
            }
        });

        // 初始化背景音樂及音效
        backgroundMusicPlayer = new ecMusic();
        soundPlayer = new ecSound();

        // 當 Activity 已建立時
        mBillingClient.create();

        // GetScreenSize finishes at once, while GetViewSize completes later through a callback,
        // and that callback is where the GL view is finally created.
        GetScreenSize();
        GetViewSize();
    }

    /**
     * Uses the real display size, system bars included; for example, 2400 x 1080 gives an aspect
     * of about 2.22, which is stored for GetScreenAspect.
     */
    private void GetScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point resolution = new Point();
        //使用代码获取屏幕尺寸
        display.getRealSize(resolution);
        int w0 = resolution.x;
        int h0 = resolution.y;
        ecLogUtil.ecLogInfo(TAG, "ScreenResolution->Device: " + w0 + " x " + h0);
        mScreenAspect = ((float)w0 / h0);
    }

    /**
     * Reads the layout's size through ecScreenInfo. The listener stores the size and cutout mode,
     * adjusts them, and only then builds the game view, so everything that depends on size waits
     * for it.
     */
    private void GetViewSize() {
        ConstraintLayout main_View = findViewById(R.id.mainLayout);
        mScreenInfo.GetScreenInfo(
                main_View,
                new ecScreenInfo.OnScreenInfoReadyListener() {
                    @Override
                    public void OnScreenInfoReady(int w, int h, int dispCutoutMode, int unxModelNo, int authVer) {
                        mGameViewWidth = w;
                        mGameViewHeight = h;
                        mCutoutMode = dispCutoutMode;
                        float aspect = ((float) w / h);
                        // An aspect of 1.5 (3:2) or less cuts the height to 2/3 of the width, e.g.
                        // 1024 x 768 becomes 1024 x 682. Above 21:9 the width is cut to 21/9 of
                        // the height, e.g. 2960 x 1080 becomes 2520 x 1080. Integer division
                        // truncates both results.
                        if (aspect <= 1.5f) {
                            mGameViewHeight = (mGameViewWidth * 10) / 15;
                        } else if (aspect > 2.3333333f) {
                            mGameViewWidth = (mGameViewHeight * 21) / 9;
                        }

                        // Views shorter than 480 are set to 3:2 from their height, e.g. 800 x 400
                        // becomes 600 x 400; this runs after the clamp above and can override it.
                        if(mGameViewHeight < 480){
                            mGameViewWidth = (mGameViewHeight * 15) / 10;
                        }
                        ecLogUtil.ecLogInfo(TAG, "ScreenResolution->View: " + mGameViewWidth + " x " + mGameViewHeight);
                        // 1: cutout on the short edges
                        if (mCutoutMode == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        Show_Game_View(mGameViewWidth, mGameViewHeight);
                    }
                }
        );
    }

    //建立 GLSurfaceView 實體並設置為當前主要畫面
    private void Show_Game_View(int view_width, int view_height) {

        // Set before the renderer starts, so it sees the app as running from its first frame.
        ecRenderer.isAppRunning = true;

        mGLView = new ecGLSurfaceView(this);
        ConstraintLayout main_View = findViewById(R.id.mainLayout);
        ConstraintSet mConstraintSet = new ConstraintSet();
        mConstraintSet.clone(main_View);

        // A fixed id lets the ConstraintSet address the new view. The set is cloned before addView
        // and applied after it, so the new constraints cover the added view.
        int surfaceViewID = 100;
        mGLView.setId(surfaceViewID);
        main_View.addView(mGLView);

        // Pinning all four edges while fixing the width and height centers the view, leaving empty
        // bands when the viewport is smaller than the layout.
        mConstraintSet.connect(mGLView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        mConstraintSet.connect(mGLView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        mConstraintSet.connect(mGLView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        mConstraintSet.connect(mGLView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        mConstraintSet.constrainWidth(mGLView.getId(), view_width);
        mConstraintSet.constrainHeight(mGLView.getId(), view_height);
        mConstraintSet.applyTo(main_View);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SharedPreferences readSave = getPreferences(Context.MODE_PRIVATE);
        // Defaults to 0 when nothing is stored. ShowGetDataSuccess compares this value with
        // numCount.
        read_count = readSave.getInt("num_count", 0);

        // isGoogle becomes true only when both packages are found; if either is missing, a
        // blocking dialog reports it and this method still returns normally.
        boolean hasPlayServices = apkInfo.isInstall("com.google.android.gms", "Google Play Service");
        boolean hasPlayStore = apkInfo.isInstall("com.android.vending", "Google Play Store");

        if(hasPlayServices && hasPlayStore){
            isGoogle = true;
        }

        if(!isGoogle){
            complain("Error", "Can\'t Connect to Google Play Market!");
        }

    }

    /**
     * Can be called from any thread because the dialog is built on the UI thread; it can't be
     * cancelled and closes only through its OK button.
     */
    public void complain(String Title, String message) {

        // 开启UI执行线程
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(Ew3Activity.this);
                builder.setMessage(message);
                builder.setTitle(Title); // 设置警告框标题

                // 设置为不可取消
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();

                //显示对话框
                dialog.show();
            }
        });
    }

    /*
     *	Show Exit Dialog
     */
    public static void JavaExit() {
        // Static entry point for native code. Confirming clears isAppRunning and finishes the
        // activity, which leads to onDestroy and process exit; the negative button or back only
        // closes the dialog.
        final Activity _activity = GetActivity();
        final Context _context = GetContext();
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder exitb = new AlertDialog.Builder(_context);
                exitb.setTitle(R.string.txt_remind);
                exitb.setMessage(R.string.exit_game);
                exitb.setCancelable(true);
                exitb.setPositiveButton(R.string.btn_positive, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ecRenderer.isAppRunning = false;
                        GetActivity().finish();
                    }
                });
                exitb.setNegativeButton(R.string.btn_negative, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
                exitb.create().show();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ecLogUtil.ecLogDebug(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    //初始化返回事件
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back is always consumed here, so the system never finishes the activity by itself; the
        // engine handles the key on the GL thread, and before the view exists the key is simply
        // swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mGLView != null) {
                mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeBackPressed();
                    }
                });
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private native void nativeBackPressed();

    public void hideSystemUI() {
        // Sticky immersive mode: a swipe shows the bars for a moment, and they hide again without
        // these flags being cleared.
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, applies the immersive flags again.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ecLogUtil.ecLogInfo(TAG, "LifeCycle->onDestroy");
        if (mGLView != null) {
            // The latch lets the main thread block until the queued nativeDone has finished on the
            // GL thread.
            final CountDownLatch done = new CountDownLatch(1);
            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeDone();
                    done.countDown();
                }
            });

            // 當 Activity 已關閉時
            mBillingClient.destroy();
            // The engine's shutdown must run on the render thread before the process ends.
            try {
                done.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Ends the whole process on every destroy, even when the view was never created, so no
        // static state carries over into a new activity instance.
        System.exit(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Only logs the new orientation; the layout and game view are left as they are.
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ecLogUtil.ecLogDebug(TAG, "ORIENTATION_LANDSCAPE");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ecLogUtil.ecLogDebug(TAG, "ORIENTATION_PORTRAIT");
        }

    }

    public static void InAppPurchase(int idx) {
        // Only slots 0 to 3 are accepted and passed to the billing client as 1 to 4; for example,
        // idx 2 pays for product 3. Any other value is ignored.
        if (idx >= 0 && idx < 4) {
            mBillingClient.pay(idx+1);
        }
    }

    public native void nativeSetProductPrice(int idx, String sku);

    public static void GetDataFromServer() {
            Message msg0 = new Message();
            msg0.what = ecGoogleService.SHOW_PROGRESS_DIALOG;
            msg0.obj = "Information Add Success!";
            // SHOW_PROGRESS_DIALOG goes out before the AdamoSun_FixIAP thread starts, and that thread is
            // given ANDROID_ID.
            mGoogleService.sendMessage(msg0);
            new Thread(AdamoSun_FixIAP).start();
    }

    public static void ShowGetDataSuccess() {

        // Medals are added only while the stored read_count is below numCount; otherwise
        // message code 4 is sent instead of 2. The progress dialog is hidden on both paths.
        if(read_count < numCount) {

        GetGameActivity().AddMedal(numAdd);

        Message msg = new Message();
        msg.what = 2;
        msg.obj = "Information Add Success!";
        mGoogleService.sendMessage(msg);
        mGoogleService.HideProgressDialog();
        }else{
            Message msg0 = new Message();
            msg0.what = 4;
            msg0.obj = "Information Added!";
            mGoogleService.sendMessage(msg0);
            mGoogleService.HideProgressDialog();
        }
    }

    /**
     * Reports the mismatch with message code 3 and hides the progress dialog shown through
     * SHOW_PROGRESS_DIALOG in GetDataFromServer.
     */
    public  static void DeviceNotMatch(){
        Message msg = new Message();
        msg.what = 3;
        msg.obj = "DeviceNotMatch";
        mGoogleService.sendMessage(msg);
        mGoogleService.HideProgressDialog();
    }

    public static void showWebsite(final String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Any failure to start a viewer, such as no app handling the URL, becomes a toast on the
        // UI thread instead of propagating.
        try {
            GetContext().startActivity(intent);
        } catch (Exception e) {
            GetActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GetContext(), "Browser App not Found", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            e.printStackTrace();
        }

    }

    /*
        SoundEngine API
     */
    public static void preloadBackgroundMusic(String path) {
        // Forwards to the player built in onCreate, as do the other audio wrappers down to end().
        backgroundMusicPlayer.preloadBackgroundMusic(path);
    }

    public static void playBackgroundMusic(boolean isLoop) {
        backgroundMusicPlayer.playBackgroundMusic(isLoop);
    }

    public static void stopBackgroundMusic(boolean isReleaseData) {
        backgroundMusicPlayer.stopBackgroundMusic();
    }

    public static void pauseBackgroundMusic() {
        backgroundMusicPlayer.pauseBackgroundMusic();
    }

    public static void resumeBackgroundMusic() {
        backgroundMusicPlayer.resumeBackgroundMusic();
    }

    public static float getBackgroundMusicVolume() {
        return backgroundMusicPlayer.getBackgroundVolume();
    }

    public static void setBackgroundMusicVolume(float volume) {
        backgroundMusicPlayer.setBackgroundVolume(volume);
    }

    public static int playEffect(String path) {
        // Effects always play once because the loop flag is fixed to false; the returned int comes
        // from ecSound.
        return soundPlayer.playEffect(path, false);
    }

    public static float getEffectsVolume() {
        return soundPlayer.getEffectsVolume();
    }

    public static void setEffectsVolume(float volume) {
        soundPlayer.setEffectsVolume(volume);
    }

    public static void preloadEffect(String path) {
        soundPlayer.preloadEffect(path);
    }

    public static void unloadEffect(String path) {
        soundPlayer.unloadEffect(path);
    }

    public static void stopAllEffects() {
        soundPlayer.stopAllEffects();
    }

    public static void end() {
        // Releases both players, which are not created again until onCreate runs once more.
        backgroundMusicPlayer.end();
        soundPlayer.end();
    }

    public static void ecCustomerService() {
        mMailService.MailToService();
    }


    private native void AddMedal(int i);

    public static void MainMenuLoaded() {
        // The static flag makes the product query run once per process, on a background thread so
        // the caller isn't blocked.
        if (!isFirstTime) {
            isFirstTime = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mBillingClient.querySkuDetails();
                }
            }).start();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        ecLogUtil.ecLogInfo(TAG, "LifeCycle->onPause");

        // The view may not exist yet, since it is created in a later callback; pause is queued to
        // the GL thread before isAppRunning is cleared.
        if (mGLView != null) {
            pauseBackgroundMusic();

            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativePause();
                }
            });
            ecRenderer.isAppRunning = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ecLogUtil.ecLogInfo(TAG, "LifeCycle->onResume");

        if (mGLView != null) {
            // Mirrors onPause in reverse: the flag is set again before the music and the native
            // resume restart.
            ecRenderer.isAppRunning = true;
            resumeBackgroundMusic();

            mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeResume();
                }
            });
        }
    }

    /**
     * Each later check overrides the earlier ones, so the last matching rule wins. For example,
     * zh-Hant-TW gives TW, ko-KR gives KR, and a bare tag such as en with no region gives an empty
     * string, meaning unsupported.
     */
    private String GetSupportLanguage(String lang) {
        String sLang = "";
        sLang = lang.contains("Hans")||lang.equals("zh-CN") ? "CN" : sLang;
        sLang = lang.contains("Hant")||lang.equals("zh-TW") ? "TW" : sLang;
        sLang = lang.contains("ko-") ? "KR" : sLang;
        sLang = lang.contains("ja-") ? "JP" : sLang;
        sLang = lang.contains("en-") ? "EN" : sLang;
        return sLang;
    }


    /**
     * Picks the resource language and passes the asset manager, data directory and language folder
     * to native code. The starting value is the locale's country code, such as US. On Android N
     * and later, the first locale in the user's list that GetSupportLanguage accepts replaces it;
     * later entries are only logged.
     */
    protected void setPackageName(Context paramContext, String paramString) {
        String sDir = null;
        String sLang = null;
        this.mPackageName = paramString;
        sDir = this.mApplicationInfo.dataDir;

        Locale locale = getResources().getConfiguration().locale;
        sLang = locale.getCountry();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            LocaleList locales = getResources().getConfiguration().getLocales();
            int size = locales.size();
            boolean isSupport = false;
            for (int i=0; i<size; ++i) {
                locale = locales.get(i);
                String sLocale = locale.toLanguageTag();
                ecLogUtil.ecLogDebug(TAG, "GetLanguages->(" + i + "/" + size + "): " + sLocale);
                if(!isSupport) {
                    String lang = GetSupportLanguage(sLocale);
                    isSupport = lang.length() > 0;
                    sLang = isSupport ? lang : sLang;
                }

            }
        }

        ecLogUtil.ecLogDebug(TAG, "GetLanguage: " + sLang);

        // Any code not listed, including an empty string or US, falls back to English.lproj;
        // before Android N the raw country codes CN, TW, KR and JP map here directly.
        switch(sLang) {
            case "CN":
                sLang = "zh_CN.lproj";
                break;
            case "TW":
                sLang = "zh_TW.lproj";
                break;
            case "KR":
                sLang = "ko.lproj";
                break;
            case "JP":
                sLang = "ja.lproj";
                break;
            default:
                sLang = "English.lproj";
                break;
        }

        nativeSetPaths(paramContext, getResources().getAssets(), sDir, sLang);
    }

    public static boolean IsAndroidEmulator() {
        String product = Build.PRODUCT;
        // Matches emulator product names such as sdk or sdk_gphone_x86; a null product gives
        // false.
        return (product != null)&&(product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_"));
    }

    /**
     * Returns this package's installed versionCode, or 0 if the lookup fails.
     */
    public static int GetAppVersion() {
        //包管理操作管理类
        PackageManager pm = GetActivity().getPackageManager();

        //获取指定包名的程序信息
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(GetActivity().getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //如果存在，返回版本号
        return packInfo != null ? packInfo.versionCode : 0;
    }

    public static boolean IsSupportES3() {
        ActivityManager activityManager = (ActivityManager) GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager != null) {
            // reqGlEsVersion holds the major version in its upper 16 bits, so 0x30000 means OpenGL
            // ES 3.0 or newer.
            return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
        }
        return false;
    }

    public static int GetCutoutMode(){
        return mCutoutMode;
    }

    static public float GetScreenAspect(){
        // Aspect of the whole screen from GetScreenSize, not of the game viewport; it is 0 before
        // onCreate.
        return mScreenAspect;
    }

    private native void nativeSetPaths(Context paramContext, AssetManager paramAssetManager, String paramString1, String paramString2);

    private native void nativeDone();
    private native void nativePause();
    private native void nativeResume();
}
