/*
 * Gesture callbacks that turn horizontal drags into smooth scrolling of the HorizontalScrollView
 * given at construction; taps, flings and long presses do nothing.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScrollGestureListener implements GestureDetector.OnGestureListener {

    public HorizontalScrollView scrollView = null;

    public ScrollGestureListener(HorizontalScrollView scrollView) {
        super();
        this.scrollView = scrollView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returns true for every down event, so the detector reports the start of each gesture as
        // handled and the scroll calls below can follow.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // 按滑动距离的一半平滑滚动
        scrollView.smoothScrollBy((int) (distanceX / 2), 0);
        // Returns false even though it scrolled, so the detector does not report the move event as
        // consumed.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
