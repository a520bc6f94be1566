/*
 * Shows a modal dialog with a title, a body of styled text whose link spans can be tapped, and
 * confirm and cancel buttons. The constructor only stores the texts; onCreate calls initView,
 * which inflates the layout, fills in the texts, attaches one shared click handler to both buttons
 * and sets the window width. Button presses go to the ClickInterface given through
 * setClickListener. The field is read at click time, so the listener can be set before or after
 * the dialog is shown. With no listener, presses do nothing, and this code never dismisses the
 * dialog itself.
 */
package com.dortatra.engtuner.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class PrivacyDialog extends Dialog {
    Context context;
    String title;
    SpannableStringBuilder content;
    String confirmBtnText;
    SpannableStringBuilder cancelBtnText;
    private Button btnYes;
    private TextView btnNo, tvTltle, tvWelcom, tvContent;

    /**
     * The texts are kept in fields and applied only when onCreate runs, so they must be set here
     * rather than after the dialog is created.
     */
    public PrivacyDialog(Context context, String title, SpannableStringBuilder content, String confirmBtnText, SpannableStringBuilder cancelBtnText) {
        super(context, R.style.PrivacyDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmBtnText = confirmBtnText;
        this.cancelBtnText = cancelBtnText;
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        // Inflating with no parent means layout params from the root of the XML are not applied;
        // the width is instead set on the window further down.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_check, null);
        setContentView(view);
        btnNo = view.findViewById(R.id.privacy_no);
        tvTltle = view.findViewById(R.id.privacy_title);
        tvWelcom = view.findViewById(R.id.privacy_welcom);
        tvContent = view.findViewById(R.id.privacy_content);
        btnYes = view.findViewById(R.id.privacy_yes);
        tvTltle.setText(title);
        // Without a movement method, ClickableSpan links inside the content text would show but
        // would not react to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);
        btnYes.setText(confirmBtnText);
        btnNo.setText(cancelBtnText);

        btnNo.setOnClickListener(new ClickListener());
        btnYes.setOnClickListener(new ClickListener());

        Window dialogWindow = this.getWindow();
        // The window attributes are read only after setContentView, and only the width is changed,
        // so a 1080 px wide screen gives a dialog 864 px wide while the height stays as before.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (displayMetrics.widthPixels * 0.8); // 宽度为屏幕的80%
        dialogWindow.setAttributes(lp);

    }

    public interface ClickInterface {
        // 定义按钮1函数接口
        void doCofirm();

        // 定义按钮2函数接口
        void doCancel();
    }

    private ClickInterface clickInterface;

    public void setClickListener(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    /**
     * One instance per button tells the buttons apart by view id and ignores any other id.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.privacy_yes:
                    if (clickInterface != null) {
                        clickInterface.doCofirm();
                    }
                    //确定按钮事件
                    break;
                case R.id.privacy_no:
                    if (clickInterface != null) {
                        clickInterface.doCancel();
                    }
                    //取消按钮事件
                    break;
                default:
                    break;
            }
        }
    }
}
