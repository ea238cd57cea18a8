/*
 * Checks what launching the activity does. The engine gets its paths and language folder, the game
 * view gets a clamped size, and a warning appears when the Play packages are absent. Each case
 * relaunches or reconfigures the activity under Robolectric and reads the engine's printed lines
 * or the view's size.
 */
package com.lanmerix.ew3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.LocaleList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends GameTest {

    @Test
    public void launchShowsTheGameViewAndWarnsWithoutPlay() throws Exception {
        // With isGoogle false, the launch is expected to show the "Can't Connect" dialog.
        Ew3Activity.isGoogle = false;
        Ew3Activity activity = launch();
        // The engine's first line carries the activity, its assets, its data directory and the
        // default English folder.
        assertEquals("nativeSetPaths(" + activity + ", " + activity.getAssets() + ", "
                + activity.getApplicationInfo().dataDir + ", English.lproj)\n", engine());
        assertSame(activity.findViewById(R.id.mainLayout), Ew3Activity.mGLView.getParent());
        // Robolectric's default screen gives a 319 by 213 game view, the same size that nativeInit
        // reports in GameViewTest.
        assertEquals(319, Ew3Activity.mGLView.getWidth());
        assertEquals(213, Ew3Activity.mGLView.getHeight());
        assertDialog("Error", "Can't Connect to Google Play Market!");

        ShadowAlertDialog.reset();
        // Once both Play packages are installed, a fresh launch must show no dialog.
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void languageFolderComesFromTheFirstSupportedLocale() throws Exception {
        Ew3Activity activity = launch();
        engine();
        // The first supported locale in the list wins, so fr-FR,ko-KR gives ko.lproj. Traditional
        // Chinese is matched by zh-Hant-TW, an unsupported language with a KR region gives
        // ko.lproj, and anything else falls back to English.lproj.
        String[][] cases = {
                {"ja-JP", "ja.lproj"}, {"zh-Hant-TW", "zh_TW.lproj"}, {"zh-CN", "zh_CN.lproj"},
                {"fr-FR,ko-KR", "ko.lproj"}, {"fr-FR,ja-JP,zh-TW", "ja.lproj"}, {"en-US", "English.lproj"},
                {"fr-FR", "English.lproj"}, {"de-KR", "ko.lproj"}};
        for (String[] c : cases) {
            activity.getResources().getConfiguration().setLocales(LocaleList.forLanguageTags(c[0]));
            // Sends the paths again with the new locales. Only the last ", " field of the printed
            // line, the folder, is compared.
            activity.setPackageName(activity, activity.getPackageName());
            String line = engine();
            assertEquals(c[0], ", " + c[1] + ")\n", line.substring(line.lastIndexOf(", ")));
        }
    }

    @Test
    public void viewSizeIsClampedTo3To2Through21To9AndAtLeast480High() {
        // Each row is width and height in dp, then the expected view size. 2048x1536 is narrower
        // than 3:2, so the height becomes 2048/1.5, cut to 1365. 2960x1080 is wider than 21:9, so
        // the width becomes 1080*21/9 = 2520. 1920x1080 stays as it is.
        int[][] cases = {{2048, 1536, 2048, 1365}, {2960, 1080, 2520, 1080}, {800, 400, 600, 400}, {1920, 1080, 1920, 1080}};
        for (int[] c : cases) {
            // mdpi makes one dp one pixel, so the qualifier sizes are also the pixel sizes checked
            // below.
            RuntimeEnvironment.setQualifiers("w" + c[0] + "dp-h" + c[1] + "dp-mdpi");
            launch();
            assertEquals(c[2] + "x" + c[3], Ew3Activity.GetViewWidth() + "x" + Ew3Activity.GetViewHeight());
            assertEquals(c[2], Ew3Activity.mGLView.getWidth());
        }
    }
}
