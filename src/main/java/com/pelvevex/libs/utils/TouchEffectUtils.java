/*
 * Adds press feedback to a view by changing its alpha from a touch listener.
 */
package com.pelvevex.libs.utils;

import android.view.MotionEvent;
import android.view.View;

public class TouchEffectUtils {
    /**
     * Dims the view while it is pressed; the click itself still reaches its listener.
     */
    public static void attach(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                v.setAlpha(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ? 0.5f : 1f);
                // Any action other than down or move, such as up or cancel, restores alpha 1.
                return false;
            }
        });
    }
}
