/*
 * Stand-in for SwipeRevealLayout 1.4.1 (com.chauthai.swipereveallayout, not served here), with
 * only the members the app calls: a row whose main view (its second child) slides left when
 * dragged, to uncover the view behind it (its first child, placed at the right edge).
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    interface OnOpenChanged {
        void onOpenChanged(SwipeRevealLayout layout, boolean open);
    }

    private boolean lockDrag;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float startTranslation;
    OnOpenChanged listener;

    public SwipeRevealLayout(Context context) { super(context); }

    public SwipeRevealLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    /** A locked row cannot be dragged open or closed. */
    public void setLockDrag(boolean lock) { lockDrag = lock; }

    public boolean isOpened() { return open; }

    /**
     * The animation argument is ignored, and close does the same: the row jumps to its end place,
     * unlike the library, which slides it there when the argument is true.
     */
    public void open(boolean animation) { setOpen(true); }

    public void close(boolean animation) { setOpen(false); }

    private View mainView() { return getChildCount() > 1 ? getChildAt(1) : null; }

    private float openTranslation() { return getChildCount() > 1 ? -getChildAt(0).getWidth() : 0f; }

    void setOpen(boolean opened) {
        View main = mainView();
        if (main != null) main.setTranslationX(opened ? openTranslation() : 0f);
        if (open != opened) {
            open = opened;
            if (listener != null) listener.onOpenChanged(this, opened);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (open && mainView() != null) mainView().setTranslationX(openTranslation());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (lockDrag || mainView() == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startTranslation = mainView().getTranslationX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag || mainView() == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = mainView().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float shift = startTranslation + event.getX() - downX;
                mainView().setTranslationX(Math.max(openTranslation(), Math.min(0f, shift)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only the halfway point decides here, and release speed plays no part, unlike the
                // library, where a quick fling can open or close the row.
                setOpen(mainView().getTranslationX() < openTranslation() / 2f);
                return true;
            default:
                return true;
        }
    }
}
