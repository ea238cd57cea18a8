/*
 * Replaces SoundPool's native calls with recorders that append one readable line per call to a
 * shared list, and hands out ids from counters. Tests clear the list, run the effects code, then
 * compare the whole list in order.
 */
package com.lanmerix.ew3;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Records what the effects ask of SoundPool, whose native side Robolectric leaves empty.
 * robolectric.properties installs it for every test.
 */
@Implements(SoundPool.class)
public class ShadowEffectsPool extends ShadowSoundPool {
    /**
     * The list is static, so it collects calls from every SoundPool in every test; each test must
     * clear it before it starts recording.
     */
    static final List<String> calls = new ArrayList<>();
    private int sounds;
    private int streams;

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        calls.add("load " + length);
        // The counters start at 0 for each pool, so a new SoundPool's first sound and first stream
        // are both numbered 1.
        return ++sounds;
    }

    @Implementation
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerIId) {
        calls.add("play " + soundId + " volume " + left + " loop " + loop);
        return ++streams;
    }

    @Implementation
    protected void _setVolume(int streamId, float left, float right) {
        calls.add("volume " + streamId + " " + left);
    }

    @Implementation
    protected void stop(int streamId) {
        calls.add("stop " + streamId);
    }

    @Implementation
    protected boolean unload(int soundId) {
        calls.add("unload " + soundId);
        return true;
    }
}
