/*
 * Sets up an OpenGL surface that draws through an ecRenderer and passes touch input to it. Touch
 * handling runs on the UI thread: each case copies the coordinates into final locals, then
 * queueEvent hands them to the GL thread, so mRenderer.onTouch and its native call always run
 * beside the rendering. Actions reach the renderer as 0 for press, 1 for release and 2 for move.
 * The tag is 1 only for the first finger down and 0 otherwise.
 */
package com.lanmerix.ew3;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

class ecGLSurfaceView extends GLSurfaceView {
	public ecGLSurfaceView(Context context) {
		this(context, null);
	}

	public ecGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

		// On emulator builds, ask for an 8-bit RGBA colour buffer with a 16-bit depth buffer and
		// no stencil; other devices keep the default config choice.
		if (isAndroidEmulator()) {
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		}
		
		// The renderer is stored in a field before setRenderer so that the touch runnables queued
		// later can reach the same instance.
		mRenderer = new ecRenderer();
        setRenderer(mRenderer);
	}

	/**
	 * Returns true when Build.PRODUCT is exactly "sdk" or contains "_sdk" or "sdk_", so a product
	 * such as "sdk_phone_x86" counts as an emulator; a null product returns false.
	 */
	public static boolean isAndroidEmulator() {
		String product = Build.PRODUCT;
		if (product == null || (!product.equals("sdk") && !product.contains("_sdk") && !product.contains("sdk_"))) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean performClick() {
		/**
		 * Calls the super implementation, which generates an AccessibilityEvent
		 * and calls the onClick() listener on the view, if any
		 */
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();

		int pointerCount;
		int i;
		int pointerIndex;

		// Masking drops the pointer-index bits, so a second finger going down still matches
		// ACTION_POINTER_DOWN whatever its index.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			performClick();
			// The first finger is always pointer index 0, and this is the only case that sends tag
			// 1.
			final float point_x = event.getX(0);
			final float point_y = event.getY(0);

			queueEvent(new Runnable() {
				public void run() {
					mRenderer.onTouch(0, point_x, point_y, 1);
				}
			});
			break;
		}

		case MotionEvent.ACTION_UP: {
			performClick();
			final float point_x = event.getX(0);
			final float point_y = event.getY(0);

			queueEvent(new Runnable() {
				public void run() {
					mRenderer.onTouch(1, point_x, point_y, 0);
				}
			});

			break;

		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			performClick();
			// the pointer index sits in the bits above the action code
			pointerIndex = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;

			final float point_x = event.getX(pointerIndex);
			final float point_y = event.getY(pointerIndex);

			queueEvent(new Runnable() {
				public void run() {
					mRenderer.onTouch(0, point_x, point_y, 0);
				}
			});

			break;

		}
		// One move event is queued per active pointer, in pointer-index order, with no pointer id,
		// so the renderer sees only a sequence of positions.
		case MotionEvent.ACTION_MOVE: {
			performClick();
			pointerCount = event.getPointerCount();

			i = -1;

			while (++i < pointerCount) {
				final float point_x = event.getX(i);
				final float point_y = event.getY(i);

				queueEvent(new Runnable() {
					public void run() {
						mRenderer.onTouch(2, point_x, point_y, 0);
					}
				});

			}
			break;
		}

		// A secondary finger lifting and a touch outside the view are both sent as a release
		// (action 1, tag 0) at that pointer's position.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_OUTSIDE: {
			performClick();
			pointerIndex = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			final float point_x = event.getX(pointerIndex);
			final float point_y = event.getY(pointerIndex);

			queueEvent(new Runnable() {
				public void run() {
					mRenderer.onTouch(1, point_x, point_y, 0);
				}
			});

			break;
		}

		}

		// Every event is consumed, including action types no case handles, so no gesture reaches
		// views behind this one.
		return true;
	}
	
	ecRenderer mRenderer;
}
