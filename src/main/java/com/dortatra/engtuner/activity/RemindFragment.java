/*
 * Shows stored reminder messages in a pull-to-refresh list, paged 20 at a time from
 * MessageInfoDao. Pull-down reloads page 0, pull-up appends the next page while mCurrentPageIndex
 * + 1 is below mPageCount, and each load runs in LoadDataAsync, whose result is shown through a
 * new adapter. calcPageCount must run before a load from page 0 so mPageCount is current; it also
 * shows or hides remindLine. EventBus events either clear the list or reload it after a push, and
 * tapping an item opens its detail, marks it read and asks for the unread count to be updated.
 */
package com.dortatra.engtuner.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.adapter.MessageAdapter;
import com.dortatra.engtuner.base.BaseFragment;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.dao.MessageInfoDao;
import com.dortatra.smartutils.entity.MessageInfo;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息提醒界面
 *
 */
@ContentView(R.layout.fragment_remind)
public class RemindFragment extends BaseFragment {

    private static final String TAG = RemindFragment.class.getSimpleName();

    @ViewInject(R.id.remindLine)
    private View remindLine;

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView mPullRefreshListView;

    private MessageInfoDao messageInfoDao = null;
    private List<MessageInfo> messageInfoList;
    private MessageAdapter messageAdapter;

    private Context mContext = null;
    private static final int mPageSize = 20;
    /**
     * Number of pages set by calcPageCount; pull-up stops appending once mCurrentPageIndex reaches
     * mPageCount - 1.
     */
    private int mPageCount = 0;
    private int mCurrentPageIndex = 0;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HyLogger.d(TAG, "onViewCreated");

        // Registered here and unregistered in onDestroyView, so events reach onEventMainThread
        // only while the view exists.
        EventBus.getDefault().register(this);
        mContext = this.getActivity();
        messageInfoDao = new MessageInfoDao(mContext);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                HyLogger.e("TAG", "onPullDownToRefresh");
                // A pull-down always restarts from page 0, dropping any pages appended before.
                mCurrentPageIndex = 0;
                new LoadDataAsync().execute(mCurrentPageIndex, mPageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                HyLogger.e("TAG", "onPullUpToRefresh");
                // The index never goes past mPageCount - 1. On the last page nothing more is
                // loaded, and the refresh just ends.
                if ((mCurrentPageIndex + 1) < mPageCount) {
                    mCurrentPageIndex++;
                    new LoadDataAsync().execute(mCurrentPageIndex, mPageSize);
                } else {
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        });

        //点击事件的响应
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list index is one less than the reported position, so the first message sits
                // at position 1.
                MessageInfo info = messageInfoList.get(position - 1);
                if (info != null) {
                    Bundle data = new Bundle();
                    int messageId = info.getId();
                    data.putInt("id", messageId);

                    CommonUtil.startActivity(mContext, MessageDetailActivity.class, data);

                    // Marks the message read after the detail screen is started, then asks
                    // listeners to refresh the unread count.
                    messageInfoDao.setMessageRead(info.getId());
                    EventBus.getDefault().post(new EventInfo("update_alert_message_unread_count"));
                }
            }
        });

        // Reset so a recreated view starts from a fresh first load instead of appending to an old
        // list.
        messageAdapter = null;
        messageInfoList = null;

        calcPageCount();
        mCurrentPageIndex = 0;
        new LoadDataAsync().execute(mCurrentPageIndex, mPageSize);
    }

    /**
     * Loads one page off the main thread; params are page index then page size. The result becomes
     * the fragment's list, a new adapter is set every time, and the refresh indicator is ended.
     */
    private class LoadDataAsync extends AsyncTask<Integer, Void, List<MessageInfo>> {

        @Override
        protected void onPostExecute(List<MessageInfo> messageInfoList) {
            super.onPostExecute(messageInfoList);
            HyLogger.d(TAG, "onPostExecute");

            RemindFragment.this.messageInfoList = messageInfoList;
            messageAdapter = new MessageAdapter(mContext, messageInfoList);
            mPullRefreshListView.setAdapter(messageAdapter);
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        protected List<MessageInfo> doInBackground(Integer... params) {
            HyLogger.d(TAG, "doInBackground");
            int pageIndex = params[0];
            int pageSize = params[1];
            try {
                if (pageIndex == 0) {
                    // Page 0 replaces the whole list.
                    messageInfoList = messageInfoDao.getRemindMessageByPage(pageIndex, pageSize);
                } else {
                    List<MessageInfo> tempList = messageInfoDao.getRemindMessageByPage(pageIndex, pageSize);
                    if (tempList != null) {
                        // a copy: the shown adapter's list must not change off the main thread
                        messageInfoList = new ArrayList<>(messageInfoList);
                        for (MessageInfo info : tempList) {
                            messageInfoList.add(info);
                        }
                    }
                }
            } catch (Exception e) {
                // A DAO failure is only printed; the list as it stood is returned, so the screen
                // keeps what it showed.
                e.printStackTrace();
            }

            return messageInfoList;
        }

    }

    private void calcPageCount() {
        int totalCount = messageInfoDao.getRemindMessageCount();
        // Ceiling division, e.g. 45 messages gives 44 / 20 + 1 = 3 pages; 0 messages gives -1 / 20
        // + 1 = 1, since Java integer division truncates toward zero.
        mPageCount = (totalCount - 1) / mPageSize + 1;

        if (totalCount <= 0) {
            remindLine.setVisibility(View.INVISIBLE);
        } else {
            remindLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted EventInfo; events with no type are
     * ignored.
     */
    public void onEventMainThread(EventInfo eventInfo) {
        if (eventInfo.getEventType() == null) {
            return;
        }
        String eventType = eventInfo.getEventType();
        if (eventType.equals("clear_alert_message")) {
            HyLogger.d(TAG, "EventInfo.ACTION_CLEAR_ALERT_MESSAGE");
            // Clears in place so the existing adapter shows an empty list without a reload; before
            // the first load has shown a list there is none to clear.
            if (messageInfoList != null && messageAdapter != null) {
                messageInfoList.clear();
                messageAdapter.notifyDataSetChanged();
            }
            calcPageCount();
            mCurrentPageIndex = 0;
        } else if(eventType.equals("com.dortatra.push.message")){
            HyLogger.d(TAG, "Constans.ACTION_WIT_PUSH_MESSAGE");
            calcPageCount();
            mCurrentPageIndex = 0;
            new LoadDataAsync().execute(mCurrentPageIndex, mPageSize);

            EventBus.getDefault().post(new EventInfo("update_alert_message_unread_count"));
        }
    }
}
