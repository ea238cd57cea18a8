package com.lanmerix.ew3;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the game as Android launches it, under Robolectric, and prints what the
 * player sees. The engine stand-in's lines show what reached the engine. Run it with
 * mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() {
        Robolectric.buildActivity(Ew3Activity.class).setup();
        ShadowLooper.idleMainLooper();
        System.out.println("Game view: " + Ew3Activity.mGLView.getWidth() + " x " + Ew3Activity.mGLView.getHeight());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
    }
}
