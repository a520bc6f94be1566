/*
 * Draws its characters shifted by a settable offset while reporting their unshifted width, so
 * moving them does not change the layout of the surrounding text.
 */
package com.dortatra.engtuner.utils.waitingdots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Animation실행시 글자 이동을 위해 필요한 Span.
 */
public class JumpingSpan extends ReplacementSpan {
	private float	translationX	= 0;
	private float	translationY	= 0;

	public JumpingSpan() {
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// Width comes from the unshifted text and fm is left untouched, so a translation never
		// changes line spacing.
		return (int) paint.measureText(text, start, end);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		canvas.drawText(text, start, end, x + translationX, y + translationY, paint);
	}

	/**
	 * The setters only store the offset; it appears on the next draw, so the host view must be
	 * redrawn.
	 */
	public void setTranslationX(float translationX) {
		this.translationX = translationX;
	}

	public void setTranslationY(float translationY) {
		this.translationY = translationY;
	}

}
