/*
 * Shows three dots that jump one after another. Each character of "..." carries its own
 * JumpingSpan. start() gives every dot an endless animator whose values, from SinTypeEvaluator,
 * move that span vertically, and InvalidateViewOnUpdate redraws the view after each step. The
 * running flag survives a detach, so the view stops its animators when it leaves a window and
 * rebuilds them when it returns. Calling start() again cancels the old animators before making new
 * ones.
 */
package com.dortatra.engtuner.utils.waitingdots;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Three dots that jump one after another while start() has them running. Each dot is drawn
 * through a JumpingSpan whose height follows SinTypeEvaluator, and every animation step redraws
 * the view through InvalidateViewOnUpdate.
 */
public class DotsTextView extends TextView {
    /**
     * Milliseconds for one jump of each dot.
     */
    private static final long PERIOD = 1300;

    /**
     * One span per dot, in text order.
     */
    private final JumpingSpan[] dots = {new JumpingSpan(), new JumpingSpan(), new JumpingSpan()};
    private final ValueAnimator[] animators = new ValueAnimator[dots.length];
    /**
     * Whether start() has been called; stopping the animators on detach leaves it set.
     */
    private boolean running;

    public DotsTextView(Context context) {
        super(context);
        init();
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Three characters, one per span at index i.
        SpannableString text = new SpannableString("...");
        for (int i = 0; i < dots.length; i++) {
            text.setSpan(dots[i], i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text, BufferType.SPANNABLE);
    }

    /**
     * Starts the dots jumping. They pause while the view is out of a window and go on when it is
     * back.
     */
    public void start() {
        running = true;
        // Cancels earlier animators and returns the dots to the baseline, so a second start() does
        // not stack animations.
        stopAnimators();
        // Negative means upward: at a text size of 40 px each dot rises up to 10 px.
        float jumpHeight = -getTextSize() / 4;
        for (int i = 0; i < dots.length; i++) {
            // ofObject keeps the evaluator's own Number result, which the listener reads as float.
            ValueAnimator animator = ValueAnimator.ofObject(new SinTypeEvaluator(), 0f, jumpHeight);
            animator.setDuration(PERIOD);
            // With integer math, the delays are 0, 216 and 433 ms, which staggers the dots.
            animator.setStartDelay(i * PERIOD / 6);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new MoveDot(dots[i]));
            // The span changes alone do not redraw, so this listener does.
            animator.addUpdateListener(new InvalidateViewOnUpdate(this));
            animators[i] = animator;
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the animators only if they were stopped by a detach; if start() ran before
        // attaching, they are still set and left alone.
        if (running && animators[0] == null) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No animator keeps running without a window.
        stopAnimators();
        super.onDetachedFromWindow();
    }

    private void stopAnimators() {
        for (int i = 0; i < animators.length; i++) {
            if (animators[i] != null) {
                animators[i].cancel();
                animators[i] = null;
            }
            // Every dot goes back to the baseline, even if it had no animator.
            dots[i].setTranslationY(0);
        }
    }

    /** Moves one dot; it holds only the span, so a running animator keeps no view alive. */
    private static class MoveDot implements ValueAnimator.AnimatorUpdateListener {
        private final JumpingSpan dot;

        MoveDot(JumpingSpan dot) {
            this.dot = dot;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Reads the value as a Number, so any numeric result of the evaluator works.
            dot.setTranslationY(((Number) animation.getAnimatedValue()).floatValue());
        }
    }
}
