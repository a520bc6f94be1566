/*
 * Extends AppCompatEditText with two helpers: text without spaces, and removal of the drawable
 * before the text.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText with an icon before its text (its compound drawable, the mask icon) whose text may
 * be shown grouped with spaces; getRawText() gives it without them.
 */
public class MaskEditText extends AppCompatEditText {

    public MaskEditText(Context context) {
        super(context);
    }

    public MaskEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getRawText() {
        // Removes every space, so "138 0013" gives "1380013"; no text gives "".
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }

    public void clearMaskIcon() {
        // Clears all four compound drawables, not just the leading one.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
