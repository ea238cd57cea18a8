/*
 * Tests that the game view forwards touches to the engine and that the activity keeps the system
 * bars hidden. Touch events are built with MotionEvent.obtain and fed to the view, and the
 * renderer callbacks are run on the GL thread. Each check compares the engine's printed lines, or
 * the decor view's system UI flags, after Robolectric's looper has run.
 */
package com.lanmerix.ew3;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class GameViewTest extends GameTest {

    /**
     * xy holds x,y pairs, one pair per pointer, and pointer i gets id i.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesAndSurfaceEventsReachTheEngineOnTheGlThread() throws Exception {
        launch();
        engine();
        final ecGLSurfaceView view = Ew3Activity.mGLView;
        // Puts pointer index 1 into the action's pointer-index bits, so the POINTER_DOWN and
        // POINTER_UP events below refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
        // The renderer callbacks run with a null GL object and are queued on the GL thread after
        // the touches, so their lines come last. onDrawFrame adds no line of its own.
        view.queueEvent(() -> {
            view.mRenderer.onSurfaceCreated(null, null);
            view.mRenderer.onSurfaceChanged(null, 640, 360);
            view.mRenderer.onDrawFrame(null);
        });
        // A move reports both pointers, and each up reports only the pointer that left. Only the
        // first down has 1 as its last value.
        assertEquals("nativeTouch(0, 10.0, 20.0, 1)\n" + "nativeTouch(0, 30.0, 40.0, 0)\n"
                + "nativeTouch(2, 11.0, 21.0, 0)\n" + "nativeTouch(2, 31.0, 41.0, 0)\n"
                + "nativeTouch(1, 31.0, 41.0, 0)\n" + "nativeTouch(1, 11.0, 21.0, 0)\n"
                + "nativeInit(319, 213, 2, 0)\n" + "nativeResize(640, 360)\n", engine());
    }

    @Test
    public void systemBarsAreHiddenOnFocusAndAgain3sAfterTheyShow() {
        Ew3Activity activity = launch();
        View decor = activity.getWindow().getDecorView();
        // The flags the activity sets to hide the bars, which the assertions compare exactly.
        int hidden = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        activity.onWindowFocusChanged(true);
        assertEquals(hidden, decor.getSystemUiVisibility());

        // Shows the bars and tells the decor view so, as the system does when the player swipes
        // them in.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        // At 2.9 s the bars are still visible, and after another 0.1 s, 3 s in all, the flags are
        // hidden again.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(hidden, decor.getSystemUiVisibility());
    }
}
