/*
 * Turns Android touches and keys into InputEvents for Core and forwards drawing to Core.render. It
 * also tells the activity its first real size, which sets up the renderer and starts the loop.
 */
package com.norletra.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view the game draws on. It holds the focus, so keys reach the states first; only keys no
 * state takes go on to the activity.
 */
public class CoreView extends View {
	public CoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size can arrive before layout, so only a real size is passed on; onViewSized acts
		// just once.
		if (w > 0 && h > 0) {
			((CoreActivity) getContext()).onViewSized(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Core.render(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			action = InputEvent.ACTION_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			action = InputEvent.ACTION_MOVE;
			break;
		case MotionEvent.ACTION_UP:
			action = InputEvent.ACTION_UP;
			break;
		// Other actions, such as a cancel or extra pointers, are consumed without reaching any
		// state.
		default:
			return true;
		}
		Core.onTouchEvent(new InputEvent(action, event.getX(), event.getY(), 0));
		// True is returned whatever the state answers, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return Core.onKey(new InputEvent(0, 0, 0, keyCode), true) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return Core.onKey(new InputEvent(0, 0, 0, keyCode), false) || super.onKeyUp(keyCode, event);
	}
}
