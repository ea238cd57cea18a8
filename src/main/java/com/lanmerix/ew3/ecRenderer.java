/*
 * Hands each GLSurfaceView callback to native code on the GL thread: setup when the surface is
 * created, resize on surface change, a frame render only while isAppRunning is set, and touches
 * queued from ecGLSurfaceView.
 */
package com.lanmerix.ew3;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ecRenderer implements GLSurfaceView.Renderer {

	private static final String TAG = "ecRenderer";

	/**
	 * Static and shared by every renderer; it starts false, so no native frame is drawn until
	 * other code sets it.
	 */
	static boolean isAppRunning;

	static final int HD_VERSION = 2;


	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Passes the view size captured when this renderer was built, not the surface size.
		nativeInit(mGameViewWidth, mGameViewHeight, HD_VERSION, 0);

	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {

		nativeResize(width, height);

	}

	public void onDrawFrame(GL10 gl) {

		if (isAppRunning) nativeRender();

	}

	/**
	 * Reached only through runnables queued by ecGLSurfaceView, so the native touch call runs on
	 * the GL thread with the action and tag codes passed through unchanged.
	 */
	void onTouch(int action, float x, float y, int tag) {
		nativeTouch(action, x, y, tag);
	}

	private native void nativeInit(int w, int h, int versionHD, int localId);

	private native void nativeResize(int w, int h);

	private native void nativeRender();

	private native void nativeTouch(int action, float x, float y, int tag);

	/**
	 * Field initialisers run when the renderer is constructed, so these sizes come from
	 * Ew3Activity at that moment.
	 */
	private int mGameViewWidth = Ew3Activity.GetViewWidth();

	private int mGameViewHeight = Ew3Activity.GetViewHeight();
}
