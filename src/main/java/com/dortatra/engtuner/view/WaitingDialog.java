/*
 * Centred dialog that shows an animated dots view and a message line. The dots animation starts in
 * the constructor, and the text setters replace the message.
 */
package com.dortatra.engtuner.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.utils.waitingdots.DotsTextView;

public class WaitingDialog extends Dialog {

    DotsTextView dotsTextView;
    TextView waitText;

    public WaitingDialog(Context context, int theme) {
        super(context, theme);

        //设置点击外部可取消
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        // The content view must be set before the findViewById calls below, or they would find no
        // views.
        this.setContentView(R.layout.dialog_waiting);

        dotsTextView = (DotsTextView) this.findViewById(R.id.dots);
        waitText = (TextView) this.findViewById(R.id.waitText);

        dotsTextView.start();
    }

    public void setText(CharSequence text) {
        waitText.setText(text);

    }

    public void setText(int id){
        waitText.setText(id);
    }

}
