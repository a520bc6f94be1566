/*
 * Shows one stored push message and lets the user delete it after confirmation. The message is
 * looked up by the integer "id" passed in the intent extras and read once in onCreate from the
 * local message database. The same id, kept in mId, is what the delete confirmation removes before
 * the screen closes through onBackPressed.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.utils.DateUtils;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.dao.MessageInfoDao;
import com.dortatra.smartutils.entity.MessageInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageDetailActivity extends Activity {

    private static final String TAG = MessageDetailActivity.class.getSimpleName();

    @ViewInject(R.id.msgTitleTv)
    private TextView msgTitleTv;

    @ViewInject(R.id.msgContentTv)
    private TextView msgContentTv;

    @ViewInject(R.id.createDateTv)
    private TextView createDateTv;

    @ViewInject(R.id.tvbarTitle)
    private TextView tvbarTitle;

    @ViewInject(R.id.tvClear)
    private TextView tvClear;


    /**
     * Id of the shown message and the row the delete dialog removes. It stays 0 when the intent
     * has no extras.
     */
    private int mId;
    private SysApplication mApplication = null;
    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        x.view().inject(this);
        mContext = this;

        StatusBarUtil.setImmersiveStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));

        // The toolbar's clear view serves as the delete action handled by delOnClick.
        tvClear.setVisibility(View.VISIBLE);
        tvbarTitle.setText(R.string.message_detail);
        mApplication = (SysApplication) getApplication();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 when "id" is absent, so a missing key still leads to a
                // lookup for id 0.
                mId = bundle.getInt("id");
                initData(mId);
            }
        }
    }

    private void initData(int id) {
        MessageInfoDao dao = new MessageInfoDao(mContext);
        MessageInfo messageInfo = dao.getMessageById(id);
        // An unknown id leaves all three views with their layout text. The title and content are
        // each set only when non-null.
        if (messageInfo != null) {
            if (messageInfo.getTitle() != null) {
                msgTitleTv.setText(messageInfo.getTitle());
            }

            if (messageInfo.getContent() != null) {
                msgContentTv.setText(messageInfo.getContent());
            }

            // The creation time is shown in the 24-hour yyyy-MM-dd HH:mm:ss pattern.
            createDateTv.setText(DateUtils.longToDateString(messageInfo.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Event(R.id.ibBackup)
    private void backOnClick(View view) {
        onBackPressed();
    }

    @Event(R.id.tvClear)
    private void delOnClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.propmt_title);
        String msgContent = getResources().getString(R.string.confirm_delete_message);
        // The dialog is not cancelable, so the user must choose OK or cancel. OK deletes, reports
        // the outcome in a dialog, and leaves the screen only when the delete did not throw. A
        // failure keeps the screen open.
        builder.setMessage(msgContent).setCancelable(false).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MessageInfoDao dao = new MessageInfoDao(mContext);
                try {
                    dao.deleteMessageById(mId);
                    CommonUtil.showDialog(mContext, R.string.delete_success);
                    dialog.dismiss();
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.showDialog(mContext, R.string.delete_fail);
                    dialog.dismiss();
                }
            }
        }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
