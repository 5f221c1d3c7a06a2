/*
 * Adds a 50 dp round ImageView with a chat icon to the bottom-right of a RelativeLayout and
 * returns it. Its touch listener handles the whole gesture. On down it records the starting point.
 * On move, once the finger passes the touch slop, it moves the view while keeping it inside the
 * layout. On release it either animates the view to the nearer side edge or, if there was no drag,
 * calls performClick so the given listener runs.
 */
package com.raltavan.raltavan.util;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 悬浮按钮: a round button floating over the root layout (customer service). It can be dragged
 * anywhere inside the layout and snaps to the nearer side when let go; a tap without dragging
 * runs the click listener.
 */
public class FloatDragView {

    public static ImageView addFloatDragView(Activity activity, final RelativeLayout root, View.OnClickListener listener) {
        final ImageView view = new ImageView(activity);
        int size = Local.dip2px(50);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xCCFF6A6A);
        view.setBackground(bg);
        view.setImageResource(android.R.drawable.sym_action_chat);
        view.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The view starts 10 dp from the right edge and 80 dp above the bottom; later drags move
        // it with setX and setY, not with these margins.
        lp.setMargins(0, 0, Local.dip2px(10), Local.dip2px(80));
        root.addView(view, lp);
        view.setOnClickListener(listener);
        final int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, startX, startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        downY = e.getRawY();
                        startX = v.getX();
                        startY = v.getY();
                        dragging = false;
                        // Returning true on down is what lets the listener receive the following
                        // move and up events.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
                        // Once dragging has started it stays on for the rest of the gesture, even
                        // if the finger comes back within the slop.
                        dragging = dragging || Math.abs(dx) > slop || Math.abs(dy) > slop;
                        if (dragging) {
                            v.setX(clamp(startX + dx, root.getWidth() - v.getWidth()));
                            v.setY(clamp(startY + dy, root.getHeight() - v.getHeight()));
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            // Compares the view's centre with the layout's centre: in a 1080 px
                            // layout, a 150 px view at x 400 has its centre at 475, so it goes to
                            // x 0.
                            boolean left = v.getX() + v.getWidth() / 2f < root.getWidth() / 2f;
                            v.animate().x(left ? 0 : root.getWidth() - v.getWidth()).setDuration(200).start();
                        } else {
                            v.performClick();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        return view;
    }

    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
