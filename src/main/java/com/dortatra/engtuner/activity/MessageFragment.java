/*
 * Hosts the push-message screen with two tabs, reminders and today's messages. Each tab is a child
 * page created on first selection and afterwards only hidden or shown inside R.id.fragment. Each
 * tab header carries an unread badge, recounted from the local message database when the view is
 * built, when the fragment is shown again, and when an EventBus event asks for it. The toolbar
 * clear action deletes every message of the current tab's types after confirmation, recounts that
 * badge, and posts an event. Registration with EventBus in onViewCreated is paired with
 * unregistration in onDestroyView.
 */
package com.dortatra.engtuner.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.base.BaseFragment;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.MessageUtils;
import com.dortatra.smartutils.dao.MessageInfoDao;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 推送消息页
 *
 */
@ContentView(value = R.layout.fragment_message)
public class MessageFragment extends BaseFragment {

    private final static String TAG = MessageFragment.class.getSimpleName();

    @ViewInject(R.id.layout_remind)
    private RelativeLayout layout_remind;

    @ViewInject(R.id.chkLineRemind)
    private View chkLineRemind;

    @ViewInject(R.id.tvRemind)
    private TextView tvRemind;


    @ViewInject(R.id.layout_todayMeg)
    private RelativeLayout layout_todayMeg;

    @ViewInject(R.id.chkLineTodayMsg)
    private View chkLineTodayMsg;

    @ViewInject(R.id.tvTodayMsg)
    private TextView tvTodayMsg;

    @ViewInject(R.id.tvRemindCount)
    private TextView tvRemindCount;

    @ViewInject(R.id.tvTodayMsgCount)
    private TextView tvTodayMsgCount;

    @ViewInject(R.id.tvToolbarTitle)
    private TextView tvbarTitle;

    @ViewInject(R.id.tvToolClear)
    private TextView tvClear;

    /**
     * Created lazily by setTabSelection and then kept, so switching tabs hides and shows the same
     * page instances instead of rebuilding them.
     */
    private RemindFragment remindFragment;
    private TodayMsgFragment todayMsgFragment;
    FragmentManager fm;
    private static final String TAB_TAG_REMIND = "remind";
    private static final String TAB_TAG_TODAY_MESSAGE = "todaymessage";
    /**
     * Set by every setTabSelection call. onClearClick and clearMessageInfo read it to pick which
     * message types to count and delete, so it must be set before the clear action runs;
     * initControl ensures this on first entry.
     */
    private String mCurrentTabTag;
    private Context mContext;
    /**
     * Holds the values last passed to setRemindCount and setTodayCount.
     */
    private int remindCount = 0;
    private int todayMsgCount = 0;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();

        StatusBarUtil.setImmersiveStatusBar(getActivity(), true);
        StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.white));

        tvClear.setVisibility(View.VISIBLE);
        tvbarTitle.setText(R.string.title_message_push);

        // Registered here and unregistered in onDestroyView, so onEventMainThread only runs while
        // the view exists.
        EventBus.getDefault().register(this);

        initControl();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragment显示状态改变时调用，hidden = true 表示被隐藏，hidden = false 表示重新显示
        if (!hidden) {
            StatusBarUtil.setImmersiveStatusBar(getActivity(), true);
            StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.white));

            // 统计提醒消息总数
            calRemindMessageUnReadCount();
            // 统计今日消息总数
            calTodayMessageUnReadCount();
        }
    }

    private void initControl() {
        // 首次进入时默认选中提醒页
        if (remindFragment == null && todayMsgFragment == null) {
            setTabSelection(0);
            chkLineRemind.setVisibility(View.VISIBLE);
            chkLineRemind.setBackgroundColor(Color.parseColor("#FF597FFB"));
            tvRemind.setTextColor(getResources().getColor(R.color.online_text_color));
        }

        // 统计提醒消息总数
        calRemindMessageUnReadCount();

        // 统计今日消息总数
        calTodayMessageUnReadCount();

        // Each header click selects its tab, draws its underline in the highlight colour, and
        // makes the other underline INVISIBLE, which keeps that underline's space so the header
        // row does not shift.
        layout_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(0);
                chkLineRemind.setVisibility(View.VISIBLE);
                chkLineRemind.setBackgroundColor(Color.parseColor("#FF597FFB"));
                tvRemind.setTextColor(getResources().getColor(R.color.online_text_color));

                chkLineTodayMsg.setVisibility(View.INVISIBLE);
                tvTodayMsg.setTextColor(getResources().getColor(R.color.devname_text_color));
            }
        });

        layout_todayMeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(1);
                chkLineTodayMsg.setVisibility(View.VISIBLE);
                chkLineTodayMsg.setBackgroundColor(Color.parseColor("#FF597FFB"));
                tvTodayMsg.setTextColor(getResources().getColor(R.color.online_text_color));

                chkLineRemind.setVisibility(View.INVISIBLE);
                tvRemind.setTextColor(getResources().getColor(R.color.devname_text_color));
            }
        });
    }

    private void setTabSelection(int tab) {
        // Whichever pages exist are hidden before the chosen one is added or shown, so only the
        // selected page is visible once the transaction runs.
        fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        switch (tab) {
            case 0:
                mCurrentTabTag = TAB_TAG_REMIND;
                if (remindFragment == null) {
                    // 如果RemindFragment为空，则创建一个并添加到界面上
                    remindFragment = new RemindFragment();
                    transaction.add(R.id.fragment, remindFragment);
                }
                transaction.show(remindFragment);
                break;
            case 1:
                mCurrentTabTag = TAB_TAG_TODAY_MESSAGE;
                if (todayMsgFragment == null) {
                    // 如果TodayMsgFragment为空，则创建一个并添加到界面上
                    todayMsgFragment = new TodayMsgFragment();
                    transaction.add(R.id.fragment, todayMsgFragment);
                }
                transaction.show(todayMsgFragment);
                break;
            // Index 2 and any unknown index fall back to the reminder tab, exactly like index 0.
            case 2:
            default:
                mCurrentTabTag = TAB_TAG_REMIND;
                if (remindFragment == null) {
                    // 如果RemindFragment为空，则创建一个并添加到界面上
                    remindFragment = new RemindFragment();
                    transaction.add(R.id.fragment, remindFragment);
                }
                transaction.show(remindFragment);
                break;
        }
        // commit schedules the transaction to run later on the main thread rather than applying it
        // at once.
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (remindFragment != null) {
            transaction.hide(remindFragment);
        }

        if (todayMsgFragment != null) {
            transaction.hide(todayMsgFragment);
        }
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
        // The badge shows only positive counts. For example, 3 displays "3", while 0 or a negative
        // value clears the text and removes the badge from layout with GONE.
        if (remindCount > 0) {
            tvRemindCount.setText(remindCount + "");
            tvRemindCount.setVisibility(View.VISIBLE);
        } else {
            tvRemindCount.setText("");
            tvRemindCount.setVisibility(View.GONE);
        }
    }

    public void setTodayCount(int todayMsgCount) {
        this.todayMsgCount = todayMsgCount;
        if (todayMsgCount > 0) {
            tvTodayMsgCount.setText(todayMsgCount + "");
            tvTodayMsgCount.setVisibility(View.VISIBLE);
        } else {
            tvTodayMsgCount.setText("");
            tvTodayMsgCount.setVisibility(View.GONE);
        }
    }

    @Event(R.id.tvToolClear)
    private void onClearClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.propmt_title);
        String msgContent = "";
        String confirmContent = "";
        int messageCount = 0;
        MessageInfoDao dao = new MessageInfoDao(mContext);
        // The empty check uses the tab's total message count, not its unread count, so a tab
        // holding only read messages still offers clearing.
        if (mCurrentTabTag.equals(TAB_TAG_REMIND)) {
            messageCount = dao.getRemindMessageCount();
            msgContent = getResources().getString(R.string.no_remind_message);
            confirmContent = getResources().getString(R.string.confirm_clear_remind_message);
        } else {
            messageCount = dao.getTodayMessageCount();
            msgContent = getResources().getString(R.string.no_today_message);
            confirmContent = getResources().getString(R.string.confirm_clear_today_message);
        }
        // With nothing to clear, an info dialog replaces the confirmation and no delete runs.
        if (messageCount == 0) {
            CommonUtil.showDialog(mContext, msgContent);
            return;
        }
        builder.setMessage(confirmContent).setCancelable(false).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                clearMessageInfo();
                dialog.dismiss();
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

    private void clearMessageInfo() {
        int[] alertTypes = null;
        EventInfo event = null;
        if (mCurrentTabTag.equals(TAB_TAG_REMIND)) {
            // The reminder tab covers message types 2, 4 and 3, and the today tab covers type 1.
            // Only the current tab's badge is recounted after the delete.
            alertTypes = new int[]{2, 4, 3};
            MessageUtils.deleteMessageByMsgType(mContext, alertTypes);
            event = new EventInfo("clear_alert_message");
            // 统计提醒消息总数
            calRemindMessageUnReadCount();
        } else {
            // 今日消息
            alertTypes = new int[]{1};
            MessageUtils.deleteMessageByMsgType(mContext, alertTypes);
            event = new EventInfo("clear_today_message");
            // 统计今日消息总数
            calTodayMessageUnReadCount();
        }
        CommonUtil.showDialog(mContext, R.string.operation_success);
        // Posted after the delete. This fragment's own handler ignores these two event types, so
        // only other subscribers react to them.
        EventBus.getDefault().post(event);
    }

    public void onEventMainThread(EventInfo eventInfo) {
        // Events without a type, and any type other than the two update requests, are ignored.
        if (eventInfo.getEventType() == null) {
            return;
        }

        String eventType = eventInfo.getEventType();
        if (eventType.equals("update_alert_message_unread_count")) {
            // 统计提醒消息总数
            calRemindMessageUnReadCount();
        } else if (eventType.equals("update_today_message_unread_count")) {
            // 统计今日消息总数
            calTodayMessageUnReadCount();
        }
    }

    private void calRemindMessageUnReadCount() {
        MessageInfoDao dao = new MessageInfoDao(mContext);
        // Each recount opens a fresh DAO and passes the result through the setter, so the field
        // and the badge stay in step.
        remindCount = dao.getRemindMessageUnReadCount();
        setRemindCount(remindCount);
    }

    private void calTodayMessageUnReadCount() {
        MessageInfoDao dao = new MessageInfoDao(mContext);
        todayMsgCount = dao.getTodayMessageUnReadCount();
        setTodayCount(todayMsgCount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
