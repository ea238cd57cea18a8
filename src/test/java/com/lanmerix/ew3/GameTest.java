package com.lanmerix.ew3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Launches the game as Android does and catches what reaches the engine: the engine stand-in
 * prints one line a call through System.out. Ew3Activity is never destroyed here (its onDestroy
 * ends the process).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream lines = new ByteArrayOutputStream();

    @Before
    public void catchEngine() {
        System.setOut(new PrintStream(lines, true));
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    static Ew3Activity launch() {
        Ew3Activity activity = Robolectric.buildActivity(Ew3Activity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Tells Robolectric's MediaPlayer about every data source (the host's part), has it throw on
     * a call in the wrong state as Android does, and keeps the player created last in the
     * returned slot.
     */
    static MediaPlayer[] musicPlayer() {
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player[0] = created;
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return player;
    }

    /**
     * The engine's lines since the last call, once the GL thread has run what was queued on it.
     */
    String engine() throws InterruptedException {
        if (Ew3Activity.mGLView != null) {
            CountDownLatch queued = new CountDownLatch(1);
            Ew3Activity.mGLView.queueEvent(queued::countDown);
            assertTrue(queued.await(5, TimeUnit.SECONDS));
        }
        String text = lines.toString();
        lines.reset();
        return text;
    }

    static void assertDialog(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }
}
