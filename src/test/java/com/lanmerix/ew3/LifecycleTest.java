/*
 * Tests how activity lifecycle events, the back key and the exit dialog reach the engine, the
 * renderer's isAppRunning flag and the background music player. Robolectric's ActivityController
 * drives pause and resume, and dialog buttons are clicked directly.
 */
package com.lanmerix.ew3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class LifecycleTest extends GameTest {

    /**
     * Only the key code and action of this event matter to onKeyDown.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void pauseResumeAndBackReachTheEngine() throws Exception {
        // Must be set before the activity is built so the music player it creates is captured in
        // player[0].
        MediaPlayer[] player = musicPlayer();
        ActivityController<Ew3Activity> controller = Robolectric.buildActivity(Ew3Activity.class).setup();
        Ew3Activity.preloadBackgroundMusic("sound.wav");
        Ew3Activity.playBackgroundMusic(true);
        ShadowLooper.idleMainLooper();
        engine();

        // Pausing must clear the renderer's running flag and stop the music; resuming must restore
        // both.
        controller.pause();
        assertFalse(ecRenderer.isAppRunning);
        assertFalse(player[0].isPlaying());
        controller.resume();
        assertTrue(ecRenderer.isAppRunning);
        assertTrue(player[0].isPlaying());
        // true means the key is consumed, and it also adds nativeBackPressed after nativePause and
        // nativeResume.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("nativePause()\nnativeResume()\nnativeBackPressed()\n", engine());
    }

    @Test
    public void backIsConsumedBeforeTheGameViewExists() throws Exception {
        // mGLView is static and may be left set by earlier tests, so it is cleared here; create
        // alone does not build the view again.
        Ew3Activity.mGLView = null;
        Ew3Activity activity = Robolectric.buildActivity(Ew3Activity.class).create().get();
        engine();
        // With no game view, back is still consumed and nothing reaches the engine.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("", engine());
    }

    @Test
    public void exitAsksFirstAndOnlyOkFinishes() {
        Ew3Activity activity = launch();
        Ew3Activity.JavaExit();
        assertDialog("Reminder", "Do you want to exit the game?");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog and the game keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(ecRenderer.isAppRunning);

        Ew3Activity.JavaExit();
        // OK stops the renderer and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ecRenderer.isAppRunning);
        assertTrue(activity.isFinishing());
    }
}
