package com.lanmerix.ew3;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles the short sound effects through one SoundPool. Each asset is loaded once and its sound
 * id kept; the streams each asset plays are kept so they can be stopped and take the volume.
 */
class ecSound {

    private static final String TAG = "ecSound";

    private SoundPool mSoundPool;
    private HashMap<String, Integer> mSoundIds;
    private HashMap<String, ArrayList<Integer>> mStreamIds;
    private float mEffectsVolume;

    ecSound()
    {
        initData();
    }

    void preloadEffect(String path)
    {
        loadEffect(path);
    }

    int playEffect(String path, boolean loop)
    {
        int soundId = loadEffect(path);
        if (soundId == 0) {
            return 0;
        }
        // A loop count of -1 repeats the effect until its stream is stopped.
        int streamId = mSoundPool.play(soundId, mEffectsVolume, mEffectsVolume, 1, loop ? -1 : 0, 1.0f);
        mStreamIds.get(path).add(streamId);
        return streamId;
    }

    float getEffectsVolume()
    {
        return mEffectsVolume;
    }

    void setEffectsVolume(float volume)
    {
        // Clamps to 0..1, as ecMusic clamps the background volume.
        if (volume < 0.0f)
        {
            volume = 0.0f;
        }
        if (volume > 1.0f)
        {
            volume = 1.0f;
        }

        mEffectsVolume = volume;
        for (ArrayList<Integer> streams : mStreamIds.values()) {
            for (int streamId : streams) {
                mSoundPool.setVolume(streamId, mEffectsVolume, mEffectsVolume);
            }
        }
    }

    void unloadEffect(String path)
    {
        Integer soundId = mSoundIds.remove(path);
        if (soundId != null) {
            for (int streamId : mStreamIds.remove(path)) {
                mSoundPool.stop(streamId);
            }
            mSoundPool.unload(soundId);
        }
    }

    void stopAllEffects()
    {
        for (ArrayList<Integer> streams : mStreamIds.values()) {
            for (int streamId : streams) {
                mSoundPool.stop(streamId);
            }
            streams.clear();
        }
    }

    void end()
    {
        // After release every effect must be preloaded again, and the defaults are restored.
        mSoundPool.release();
        initData();
    }

    private void initData()
    {
        mSoundPool = new SoundPool.Builder().setMaxStreams(5).build();
        mSoundIds = new HashMap<String, Integer>();
        mStreamIds = new HashMap<String, ArrayList<Integer>>();
        // Same default as the background music.
        mEffectsVolume = 0.5f;
    }

    /**
     * Returns the sound id of the asset, loading it the first time; 0 when it can't be opened.
     */
    private int loadEffect(String path)
    {
        Integer soundId = mSoundIds.get(path);
        if (soundId == null) {
            // Opened as ecMusic opens its assets, so they must be stored uncompressed. SoundPool
            // keeps its own copy of the descriptor, so this one is closed after the load.
            try (AssetFileDescriptor fd = Ew3Activity.GetContext().getAssets().openFd(path)) {
                soundId = mSoundPool.load(fd, 1);
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage(), e);
                return 0;
            }
            mSoundIds.put(path, soundId);
            mStreamIds.put(path, new ArrayList<Integer>());
        }
        return soundId;
    }
}
