/*
 * Plays one background music track from the app's assets through a single MediaPlayer.
 * preloadBackgroundMusic builds the player for a path, and playBackgroundMusic prepares it
 * asynchronously and starts it. The pause, resume and background/foreground calls coordinate
 * through mIsPaused. The volume is clamped and stored, then applied to the current player and to
 * any player created later. As a Handler, LoadSubtitle posts message 0 so that AddTimedTextSource
 * runs on this handler's looper thread, copying a raw subtitle file into internal storage and
 * selecting its timed-text track.
 */
package com.lanmerix.ew3;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanmerix.lib.ecLogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ecMusic extends Handler {

    private static final String TAG = "ecMusic";

    private MediaPlayer mBackgroundMediaPlayer;
    /**
     * Set only when a pause actually happened; resume and foreground restart the player only while
     * it is true.
     */
    private boolean mIsPaused;
    private String mCurrentPath;
    private boolean mManualPaused = false;

    /**
     * Range 0 to 1, reset to 0.5 by initData, and kept even when there is no player so the next
     * player starts at the same level.
     */
    private float mLeftVolume;
    private float mRightVolume;

    ecMusic()
    {
        initData();
    }

    /**
     * A repeat call with the current path keeps the existing player; a new path releases the old
     * player before the new one is built.
     */
    void preloadBackgroundMusic(String filePath)
    {
        // preload background
        if (mCurrentPath == null || !mCurrentPath.equals(filePath)) {
            if (mBackgroundMediaPlayer != null) mBackgroundMediaPlayer.release();
            mBackgroundMediaPlayer = createMediaPlayerFromAssets(filePath);
            mCurrentPath = filePath;
        }
    }

    void playBackgroundMusic(boolean loop)
    {
        // With no player (never preloaded, or the asset failed to open), the call only logs.
        if (null == mBackgroundMediaPlayer) {
            ecLogUtil.ecLogError(TAG, "playBackgroundMusic: background media player is null");
        } else {
            mBackgroundMediaPlayer.setLooping(loop);
            try {
                // A player that needs preparing starts once the async prepare completes, rewound to
                // the start. Preparing again on every play also lets the player restart after
                // stopBackgroundMusic.
                mBackgroundMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Uses the field rather than mp; both refer to the same player because the
						// listener is set on that field.
						mBackgroundMediaPlayer.seekTo(0);
						mBackgroundMediaPlayer.start();					
					}
                });
                
                // prepareAsync throws IllegalStateException when the player is already prepared,
                // playing or paused; onPrepared won't run again, so rewind and start here.
                try {
                    mBackgroundMediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    mBackgroundMediaPlayer.seekTo(0);
                    mBackgroundMediaPlayer.start();
                }
             
            	// The flag is cleared right away, although after a prepare playback only begins
            	// once onPrepared runs.
            	mIsPaused = false;
            } catch (Exception e) {
            	ecLogUtil.ecLogError(TAG, "playBackgroundMusic: error state");
            }
        }
    }

    /**
     * Clearing the pause flag stops resume and foreground calls from starting a stopped player;
     * only playBackgroundMusic restarts it.
     */
    void stopBackgroundMusic()
    {
        if (mBackgroundMediaPlayer != null) {
        	mBackgroundMediaPlayer.stop();
            mIsPaused = false;
        }
    }

    /**
     * Only a player that is playing is paused and flagged, so a stopped player never becomes
     * resumable here.
     */
    void pauseBackgroundMusic()
    {
        if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
        	mBackgroundMediaPlayer.pause();
            mIsPaused = true;
        }
    }

    void resumeBackgroundMusic()
    {
        if (mBackgroundMediaPlayer != null && mIsPaused) {
        	mBackgroundMediaPlayer.start();
            mIsPaused = false;
        }
    }

    /**
     * Releases the player and resets every field, the volume included, so preloadBackgroundMusic
     * must run again before music can play.
     */
    public void end() {

        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.release();
        }

        initData();
    }

	/**
	 * Both channels always hold the same value, so this returns the stored volume; with no player
	 * it returns 0 even though the stored value is kept.
	 */
	float getBackgroundVolume()
	{
		if (mBackgroundMediaPlayer != null) {
			return (mLeftVolume + mRightVolume)/2;
		} else {
			return 0.0f;
		}
	}

	/**
	 * Clamped into 0 to 1: for example, 1.4 becomes 1.0 and -0.2 becomes 0.0.
	 */
	void setBackgroundVolume(float volume)
	{
		if (volume < 0.0f)
		{
          volume = 0.0f;
		}
		if (volume > 1.0f)
		{
          volume = 1.0f;
		}	
		
		mRightVolume = mLeftVolume = volume;
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
		}
	}

    private void initData()
    {
    	mLeftVolume = 0.5f;
    	mRightVolume = 0.5f;
    	mBackgroundMediaPlayer = null;
        mIsPaused = false;
        mCurrentPath = null;
    }

    /**
     * openFd needs the asset to be stored uncompressed in the package; any failure is logged and
     * null is returned, leaving the caller with no player.
     */
    private MediaPlayer createMediaPlayerFromAssets(String filePath)
    {
        MediaPlayer mediaPlayer = null;
        Context context = Ew3Activity.GetContext();
        try {
            AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(filePath);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            // setDataSource has finished with the descriptor once it returns, so it can be closed
            // here.
            assetFileDescriptor.close();

            mediaPlayer.setVolume(mLeftVolume, mRightVolume);
        } catch (Exception e) {
        	Log.e(TAG, "error: " + e.getMessage(), e);
            mediaPlayer = null;
        }

        return mediaPlayer;
    }
    
    /**
     * On the first call the raw resource is copied into the app's internal files directory under
     * its resource entry name; later calls reuse that copy. If the copy fails, an empty string is
     * returned.
     */
    private String getSubtitleFile(int resId) {
        Context context = Ew3Activity.GetContext();
        String fileName = context.getResources().getResourceEntryName(resId);
        File subtitleFile = context.getFileStreamPath(fileName);
        if (!subtitleFile.exists()) {
        	ecLogUtil.ecLogDebug(TAG, "Subtitle does not exists, copy it from res/raw");
            InputStream fis = null;
            OutputStream fos = null;
            try {
				fis = context.getResources().openRawResource(resId);
				// false means any partial file already there is overwritten, not appended to.
				fos = new FileOutputStream(subtitleFile, false);
				copyFile(fis, fos);
				return subtitleFile.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			} finally
			{
				closeStreams(fis, fos);
			}
        } else {
        	ecLogUtil.ecLogDebug(TAG, "Subtitle already exists");
        	return subtitleFile.getAbsolutePath();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the len
     * bytes each read filled.
     */
    private void copyFile(InputStream from, OutputStream to)
            throws IOException {
        byte[] buf = new byte[1024];
        int len;
        while ((len = from.read(buf)) != -1) {
            to.write(buf, 0, len);
        }
    }

    /**
     * Each stream is closed separately and its failure only logged, so one failing close still
     * lets the others close.
     */
    private void closeStreams(Closeable... closeables) {
        if (closeables != null) {
            for (Closeable c : closeables) {
                if (c != null) {
                    try {
						c.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
            }
        }
    }
    
    /**
     * Returns the index of the first track of the given type, or -1 when none matches or the array
     * is empty.
     */
    private int findTrackIndexFor(int mediaTrackType, MediaPlayer.TrackInfo[] trackInfo) {
        for (int i = 0; i < trackInfo.length; i++) {
            if (trackInfo[i].getTrackType() == mediaTrackType) {
                return i;
            }
        }
        return -1;
    }  
    
    @Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			AddTimedTextSource();
			break;
		default:
			break;
		}
	}
    
    /**
     * Posting the work, instead of calling AddTimedTextSource directly, moves it onto the thread
     * that owns this handler's looper.
     */
    protected void LoadSubtitle(){
		Message msg = new Message();
		msg.obj = 0;
		msg.what = 0;
		sendMessage(msg);
	}
    
    /**
     * Needs a player from preloadBackgroundMusic; a null player or a failing subtitle file ends in
     * the catch below and only prints the trace.
     */
    private void AddTimedTextSource()
    {
    	try {
            mBackgroundMediaPlayer.addTimedTextSource(getSubtitleFile(R.raw.sub), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
            MediaPlayer.TrackInfo[] info = mBackgroundMediaPlayer.getTrackInfo();
            if (!(info == null || info.length <= 0)) {
                for (int i = 0; i < info.length; i++) {
                    MediaPlayer.TrackInfo trackInfo = info[i];
                    if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) continue;
                    // Every timed-text track is selected in index order, so with several such
                    // tracks the last one is selected last.
                    if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                        mBackgroundMediaPlayer.selectTrack(i);
                    }
                }
            }
            
            // The listener has an empty body, so subtitle text is received but not shown by this
            // class.
            mBackgroundMediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

                @Override
                public void onTimedText(MediaPlayer mp, TimedText text) {
                                
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   
    /**
     * Pauses only a player that is playing and flags it, so onEnterForeground restarts only what
     * this call stopped or what pauseBackgroundMusic paused.
     */
    void onEnterBackground()
    {
    	try {
	        if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
	        	mBackgroundMediaPlayer.pause();
	            mIsPaused = true;
	        }
    	} catch (IllegalStateException e) {
    		Log.e(TAG, "onEnterBackground, IllegalStateException was triggered!");
    	}
    }
  
    /**
     * Restarts only when mManualPaused is false and the player is flagged paused; an
     * IllegalStateException from start is logged and the flag stays set.
     */
    void onEnterForeground()
    {
    	try {
    		if (!mManualPaused) {
    			if (mBackgroundMediaPlayer != null && mIsPaused) {
                    mBackgroundMediaPlayer.start();
                    mIsPaused = false;
                }
            }
    	} catch (IllegalStateException e) {
    		Log.e(TAG, "onEnterForeground, IllegalStateException was triggered!");
    	} 
    }
}
