/*
 * Checks the sound code from the outside. Effects are traced through ShadowEffectsPool's call
 * list, and music through the MediaPlayer that musicPlayer() from GameTest exposes in a one-slot
 * array.
 */
package com.lanmerix.ew3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class SoundTest extends GameTest {

    @Test
    public void effectsLoadOncePlayStopAndUnload() {
        launch();
        ShadowEffectsPool.calls.clear();
        Ew3Activity.preloadEffect("sound.wav");
        // The expected list holds a single load, so the play reuses the preloaded sound 1 at the
        // default volume 0.5, the value end() restores at the close of the test.
        assertEquals(1, Ew3Activity.playEffect("sound.wav"));
        Ew3Activity.setEffectsVolume(1.5f);
        assertEquals(1.0f, Ew3Activity.getEffectsVolume(), 0);
        Ew3Activity.stopAllEffects();
        // An effect that was never loaded returns stream id 0 and adds no line.
        assertEquals(0, Ew3Activity.playEffect("missing.wav"));
        // Stream 1 is already stopped, so the clamped 0.0 reaches no stream, and the expected list
        // has no volume line for it.
        Ew3Activity.setEffectsVolume(-0.5f);
        assertEquals(0.0f, Ew3Activity.getEffectsVolume(), 0);
        Ew3Activity.unloadEffect("sound.wav");
        assertEquals(Arrays.asList("load 44", "play 1 volume 0.5 loop 0", "volume 1 1.0", "stop 1", "unload 1"),
                ShadowEffectsPool.calls);

        ShadowEffectsPool.calls.clear();
        ecSound sound = new ecSound();
        // The expected ids restart at 1, which with per-instance counters means this ecSound has
        // its own SoundPool. Looping maps to SoundPool's loop -1, each play opens a new stream,
        // the volume goes to both streams, and unload stops both streams before freeing sound 1.
        sound.playEffect("sound.wav", true);
        sound.playEffect("sound.wav", false);
        sound.setEffectsVolume(0.25f);
        sound.unloadEffect("sound.wav");
        assertEquals(Arrays.asList("load 44", "play 1 volume 0.5 loop -1", "play 1 volume 0.5 loop 0",
                "volume 1 0.25", "volume 2 0.25", "stop 1", "stop 2", "unload 1"), ShadowEffectsPool.calls);

        Ew3Activity.end();
        assertEquals(0.5f, Ew3Activity.getEffectsVolume(), 0);
    }

    @Test
    public void musicPlaysPausesResumesAndEnds() {
        MediaPlayer[] player = musicPlayer();
        launch();
        Ew3Activity.preloadBackgroundMusic("sound.wav");
        Ew3Activity.playBackgroundMusic(true);
        // Pending main-looper work runs before the player state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(player[0].isPlaying());
        assertTrue(player[0].isLooping());
        Ew3Activity.pauseBackgroundMusic();
        assertFalse(player[0].isPlaying());
        Ew3Activity.resumeBackgroundMusic();
        assertTrue(player[0].isPlaying());
        Ew3Activity.pauseBackgroundMusic();
        // Playing again after a pause is expected to restart from position 0, not resume where the
        // pause stopped.
        Ew3Activity.playBackgroundMusic(true);
        assertTrue(player[0].isPlaying());
        assertEquals(0, player[0].getCurrentPosition());

        Ew3Activity.setBackgroundMusicVolume(1.5f);
        assertEquals(1.0f, Ew3Activity.getBackgroundMusicVolume(), 0);
        Ew3Activity.setBackgroundMusicVolume(-0.5f);
        assertEquals(0.0f, Ew3Activity.getBackgroundMusicVolume(), 0);
        Ew3Activity.stopBackgroundMusic(false);
        assertFalse(player[0].isPlaying());

        MediaPlayer first = player[0];
        Ew3Activity.end();
        assertEquals(0.0f, Ew3Activity.getBackgroundMusicVolume(), 0);
        // After end(), a fresh preload is expected to record a new player in the slot.
        Ew3Activity.preloadBackgroundMusic("sound.wav");
        assertFalse(first == player[0]);
        player[0] = null;
        // With the slot cleared, a second preload of the same path is expected to record no new
        // player.
        Ew3Activity.preloadBackgroundMusic("sound.wav");
        assertNull(player[0]);
    }
}
