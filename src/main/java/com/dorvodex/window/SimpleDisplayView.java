/*
 * Layout that offers every key event it dispatches to a replaceable listener first, and falls back
 * to normal dispatch when the listener returns false. It makes itself focusable and requests focus
 * once attached so that key events reach it. Touch events are logged with their coordinates and
 * then passed on unchanged.
 */
package com.dorvodex.window;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SimpleDisplayView extends RelativeLayout {

    /**
     * The default listener consumes nothing, so until setOnKeyEventListener is called, keys follow
     * standard dispatch.
     */
    OnKeyEventListener listener = new OnKeyEventListener() {

        @Override
        public boolean onKey(KeyEvent event) {
            return false;
        }
    };

    public interface OnKeyEventListener {
        boolean onKey(KeyEvent event);
    }

    private Context context;

    private static final String TAG = "DisplayView";

    public SimpleDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public SimpleDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SimpleDisplayView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setFocusable(true);
        // Focusable in touch mode too, so keys still arrive after the user has touched the screen.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (onKeyEvent(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    };

    private boolean onKeyEvent(KeyEvent event) {
        // A null listener, as set by setOnKeyEventListener(null), counts as not handled.
        if (listener != null)
            return listener.onKey(event);
        else
            return false;
    }

    public void setOnKeyEventListener(OnKeyEventListener l) {
        this.listener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchTouchEvent x:" + ev.getX() + " y:" + ev.getY());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
