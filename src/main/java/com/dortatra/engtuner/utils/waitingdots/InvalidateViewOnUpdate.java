/*
 * Redraws a view on every animator frame, holding it only through a weak reference so a running
 * animator does not keep the view alive.
 */
package com.dortatra.engtuner.utils.waitingdots;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * View를 업데이트하기 위한 Class.
 */
public class InvalidateViewOnUpdate implements ValueAnimator.AnimatorUpdateListener {

	private final WeakReference<View>	viewRef;

	public InvalidateViewOnUpdate(View view) {
		viewRef = new WeakReference<>(view);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		View view = viewRef.get();
		// Once the view is gone, later frames do nothing.
		if (view == null) {
			return;
		}

		view.invalidate();
	}
}
