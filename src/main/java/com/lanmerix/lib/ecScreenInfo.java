/*
 * Two tools for the activity. SetDisplayCutoutMode sets the window's cutout layout mode, and
 * GetScreenInfo waits for a global layout in which the view has a nonzero width and height. It
 * then reports that size, plus whether the display cutout's safe insets lie on the short edges,
 * and unregisters itself.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Reports a view's size once layout has given it one, and where the display cutout lies.
 */
public class ecScreenInfo {

    /**
     * GetScreenInfo always passes 0 for the last two arguments.
     */
    public interface OnScreenInfoReadyListener {
        void OnScreenInfoReady(int width, int height, int dispCutoutMode, int unxModelNo, int authVer);
    }

    private final Activity mActivity;

    public ecScreenInfo(Activity activity) {
        mActivity = activity;
    }

    /**
     * Does nothing before API 28, where the cutout layout mode does not exist.
     */
    public void SetDisplayCutoutMode(int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = mode;
            mActivity.getWindow().setAttributes(params);
        }
    }

    /**
     * Calls the listener once, after the first layout that gives the view a size.
     */
    public void GetScreenInfo(final View view, final OnScreenInfoReadyListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = view.getWidth();
                int h = view.getHeight();
                // A layout that leaves either side at 0 is ignored, and the listener stays
                // registered for the next layout.
                if (w == 0 || h == 0) {
                    return;
                }
                // Removed before the callback runs, so a later layout cannot report a second time.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.OnScreenInfoReady(w, h, GetCutoutMode(view, w > h), 0, 0);
            }
        });
    }

    /**
     * 1 when the cutout lies on a short edge of the screen, 0 otherwise.
     */
    private int GetCutoutMode(View view, boolean landscape) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = view.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // Wider than high counts as landscape, where the short edges are left and right. A
        // landscape view with a left inset of 80 returns 1, and one with only top and bottom
        // insets returns 0.
        int shortEdges = landscape ? cutout.getSafeInsetLeft() + cutout.getSafeInsetRight()
                : cutout.getSafeInsetTop() + cutout.getSafeInsetBottom();
        return shortEdges > 0 ? 1 : 0;
    }
}
