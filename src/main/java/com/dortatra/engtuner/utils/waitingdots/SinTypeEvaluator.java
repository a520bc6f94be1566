package com.dortatra.engtuner.utils.waitingdots;

import android.animation.TypeEvaluator;

/**
 * One sine period per animation cycle, negative half clipped to zero,
 * scaled by the distance between start and end value.
 */
public class SinTypeEvaluator implements TypeEvaluator<Number> {

	@Override
	public Number evaluate(float fraction, Number startValue, Number endValue) {
		// The result is relative to start, not added to it. Example: start 0, end 10 at fraction
		// 0.25 gives 10; at fraction 0.75 it gives 0.
		return Math.max(0, Math.sin(fraction * Math.PI * 2)) * (endValue.floatValue() - startValue.floatValue());
	}
}
