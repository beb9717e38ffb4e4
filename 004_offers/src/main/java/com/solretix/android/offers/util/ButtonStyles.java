/*
 * Static builders for button visuals: a state-list drawable from three images, a text colour list
 * for press and focus states, and shape drawables using the package's border and gray-fill shapes.
 * The View constructor adds nothing to its superclass.
 */
package com.solretix.android.offers.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class ButtonStyles extends View {
	public ButtonStyles(Context context) {
		super(context);
	}

	/**
	 * Expects at least three drawables, in the order unchecked, checked, pressed. State sets are
	 * matched in the order they are added, so pressed wins first, then enabled with focus, then
	 * plain enabled. Disabled views, focused or not, fall back to checked.
	 */
	public static StateListDrawable createStateDrawable(Drawable[] res) {
		StateListDrawable drawable = new StateListDrawable();
		Drawable unchecked = res[0];
		Drawable checked = res[1];
		Drawable pressed = res[2];
		drawable.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		drawable.addState(View.ENABLED_FOCUSED_STATE_SET, checked);
		drawable.addState(View.ENABLED_STATE_SET, unchecked);
		drawable.addState(View.FOCUSED_STATE_SET, checked);
		drawable.addState(View.EMPTY_STATE_SET, checked);
		return drawable;
	}

	public static ColorStateList createTextColorList(int viewNormalColor,
			int viewPressedColor, int viewFocusedColor, int windowFocusedColor) {
		// Each colour lines up by index with the state array below. Pressed and enabled gets the
		// pressed colour, enabled and focused gets the focused colour, enabled alone gets the
		// normal colour, and window focus gets its own colour. The final empty state matches
		// anything and uses the normal colour.
		int[] colors = new int[] { viewPressedColor, viewFocusedColor,
				viewNormalColor, viewFocusedColor, windowFocusedColor,
				viewNormalColor };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	public static ShapeDrawable createStrokeDrawable() {
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setShape(new BorderShape());
		return drawable;
	}

	public static ShapeDrawable createFillDrawable() {
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setShape(new InnerFillShape());
		return drawable;
	}
}
