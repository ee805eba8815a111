/*
 * A LinearLayout that turns two-finger pinch gestures into scaling of its children. Touches go to
 * a ScaleGestureDetector, whose listener multiplies a running scale factor, clamps it, and applies
 * it to every child on both axes.
 */
package in.elsavia.vanviharapp.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.LinearLayout;

public class PinchZoomLinearLayout extends LinearLayout {
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Cumulative zoom across all gestures, starting at 1.0 (no scaling); each gesture multiplies
     * it further rather than starting again from 1.
     */
    private float scaleFactor = 1.0f;
    public PinchZoomLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public PinchZoomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Let the ScaleGestureDetector handle the pinch-zoom gesture
        scaleGestureDetector.onTouchEvent(event);

        // Returning true keeps this layout receiving the rest of the gesture after ACTION_DOWN;
        // without it the second finger's events never reach the detector.
        return true; // Consume the touch event
    }
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            // Keeps the zoom between 0.1 and 10; for example, 8.0 multiplied by a step of 1.5
            // gives 12.0, which is capped at 10.0.
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 10.0f)); // Limit the scale factor

            // Apply the scale factor to all child views
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setScaleX(scaleFactor);
                getChildAt(i).setScaleY(scaleFactor);
            }
            invalidate(); // Redraw the layout
            return true;
        }
    }
}
