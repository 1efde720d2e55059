/*
 * Moves a view by the change in a finger's screen position, and scales it by the ratio of the
 * current two-finger spacing to the spacing when the second finger landed. lastX and lastY carry
 * the drag from one move to the next. startSpacing and startScale carry the pinch.
 * ACTION_POINTER_UP rebases the drag onto the finger that remains.
 */
package ios11.iphone8.theme_launcher_phone.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user move a view with one finger and scale it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY;
    private float startSpacing, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing and scale at the moment the second finger lands; every later move scales
                // against these. A start of 100 px that spreads to 150 px turns scale 1 into 1.5.
                startSpacing = spacing(view, event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // Raw coordinates are the screen's, which moving the view leaves as they are.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (startSpacing > 0) {
                    // Reached only while startSpacing is above 0. That rules out the 0 set when a
                    // finger lifts, and the 0 spacing of two fingers landing on one spot.
                    float scale = startScale * spacing(view, event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays moves the view on from where it is now.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // getRawX belongs to the first finger. Adding the other finger's view-space offset
                // times the scale gives the staying finger's screen position: at scale 2, a raw x
                // of 100 and an offset of 30 give 160.
                lastX = event.getRawX() + (event.getX(stays) - event.getX(0)) * view.getScaleX();
                lastY = event.getRawY() + (event.getY(stays) - event.getY(0)) * view.getScaleY();
                startSpacing = 0;
                break;
        }
        // Returning true claims the gesture, so the view keeps receiving the moves that follow
        // ACTION_DOWN.
        return true;
    }

    /**
     * The distance between the first two fingers on the screen. The event's own coordinates are
     * the view's, which its scale shrinks or grows.
     */
    private static float spacing(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy) * view.getScaleX();
    }
}
