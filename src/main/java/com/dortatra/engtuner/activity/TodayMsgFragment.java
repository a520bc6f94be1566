/*
 * Shows today's messages in a pull-to-refresh list that is filled page by page from MessageInfoDao
 * on a background task. First display, pulling down and push-message events reload page 0, which
 * replaces the list. Pulling up appends the next page until mPageCount pages are shown.
 * calcPageCount derives that count from the DAO's message total and must run before paging.
 * Tapping an item opens its detail, marks it read and posts an unread-count event.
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

@ContentView(R.layout.fragment_today_msg)
public class TodayMsgFragment extends BaseFragment {
    private static final String TAG = TodayMsgFragment.class.getSimpleName();

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView mPullRefreshListView;

    private MessageInfoDao messageInfoDao = null;

    private MessageAdapter messageAdapter;
    /**
     * Null until the first load finishes; each page-0 load replaces it, and each later page swaps
     * in a longer copy.
     */
    private List<MessageInfo> messageInfoList;
    private Context mContext = null;

    //当前第几页
    private int mCurrentPageIndex = 0;
    private final static int mPageSize = 20;
    /**
     * Pages today's messages fill, at least 1; only calcPageCount sets it.
     */
    private int mPageCount = 0;

    @ViewInject(R.id.todayMsgLine)
    private View todayMsgLine;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HyLogger.d(TAG, "onViewCreated");

        // Paired with the unregister in onDestroyView, so events reach onEventMainThread only
        // while the view exists.
        EventBus.getDefault().register(this);

        mContext = this.getActivity();
        messageInfoDao = new MessageInfoDao(mContext);
        // BOTH enables pulling down and pulling up, which call the two listener methods below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                HyLogger.e("TAG", "onPullDownToRefresh");
                // Page 0 makes the task replace the list instead of appending to it.
                mCurrentPageIndex = 0;
                new LoadDataAsync().execute(mCurrentPageIndex, mPageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                HyLogger.e("TAG", "onPullUpToRefresh");
                // The index only advances while a further page exists, so it never passes
                // mPageCount - 1; pulling up on the last page loads nothing more.
                if (mCurrentPageIndex + 1 < mPageCount){
                    mCurrentPageIndex++;
                    new LoadDataAsync().execute(mCurrentPageIndex, mPageSize);
                } else {
                    // No task runs here, so this is what stops the pull-up indicator.
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view's header occupies position 0
                MessageInfo mi = messageInfoList.get(position-1);
                if (mi != null) {
                    Bundle bundle = new Bundle();
                    // The detail screen receives the message id under the "id" key.
                    bundle.putInt("id", mi.getId());
                    CommonUtil.startActivity(mContext,MessageDetailActivity.class, bundle);
                    messageInfoDao.setMessageRead(mi.getId());
                    EventBus.getDefault().post(new EventInfo("update_today_message_unread_count"));
                }
            }
        });
        // Cleared so a clear event arriving before the first load finds no list to empty.
        messageAdapter = null;
        messageInfoList = null;

        // The page count is set before loading so that pull-up knows how many pages exist.
        calcPageCount();
        mCurrentPageIndex = 0;
        new LoadDataAsync().execute(mCurrentPageIndex, mPageSize);
    }

    private void calcPageCount() {
        int messageCount = messageInfoDao.getTodayMessageCount();
        // Ceiling division: 45 messages give 44 / 20 + 1 = 3 pages, 20 give 1 and 21 give 2; with
        // 0, Java truncates -1 / 20 to 0, so the count is still 1.
        mPageCount = (messageCount - 1) / mPageSize + 1;
        if (messageCount <= 0) {
            todayMsgLine.setVisibility(View.INVISIBLE);
        } else {
            todayMsgLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted EventInfo while registered; a null
     * type is ignored.
     */
    public void onEventMainThread(EventInfo event){
        if (event.getEventType() == null) {
            return;
        }
        String eventType = event.getEventType();
        if (eventType.equals("clear_today_message")) {
            HyLogger.d(TAG, "EventInfo.ACTION_CLEAR_ALERT_MESSAGE");
            // Before the first load has shown a list there is none to clear.
            if (messageInfoList != null && messageAdapter != null) {
                messageInfoList.clear();
                messageAdapter.notifyDataSetChanged();
            }

            calcPageCount();
            // No reload follows, so the list stays empty until a pull or push event loads page 0.
            mCurrentPageIndex = 0;
        } else if(eventType.equals("com.dortatra.push.message")){
            HyLogger.d(TAG, "Constans.ACTION_WIT_PUSH_MESSAGE");
            // Recounting first keeps the pull-up bound in step with the list about to be reloaded.
            calcPageCount();
            mCurrentPageIndex = 0;
            new LoadDataAsync().execute(mCurrentPageIndex, mPageSize);
            EventBus.getDefault().post(new EventInfo("update_today_message_unread_count"));
        }

    }

    /**
     * Takes a page index and a page size, reads that page off the main thread and hands the whole
     * accumulated list to onPostExecute.
     */
    private class LoadDataAsync extends AsyncTask<Integer, Void, List<MessageInfo>> {
        @Override
        protected void onPostExecute(List<MessageInfo> result) {
            super.onPostExecute(result);
            HyLogger.d(TAG, "onPostExecute");
            messageInfoList = result;
            // Each load builds a new adapter over the list the task returned.
            messageAdapter = new MessageAdapter(mContext, messageInfoList);
            mPullRefreshListView.setAdapter(messageAdapter);
            // Ends the refresh indicator for either pull direction.
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        protected List<MessageInfo> doInBackground(Integer... params) {
            HyLogger.d(TAG, "doInBackground");
            int pageIndex = params[0];
            int pageSize = params[1];
            try {
                if (pageIndex == 0) {
                    messageInfoList = messageInfoDao.getTodayMessageByPage(pageIndex, pageSize);
                } else {
                    List<MessageInfo> result = messageInfoDao.getTodayMessageByPage(pageIndex, pageSize);
                    if (result != null) {
                        // a copy: the shown adapter's list must not change off the main thread
                        messageInfoList = new ArrayList<>(messageInfoList);
                        for (MessageInfo mi : result) {
                            messageInfoList.add(mi);
                        }
                    }
                }
            } catch (Exception ex) {
                // On failure the list is returned as it stood, so the view is redrawn with no new
                // rows.
                ex.printStackTrace();
            }

            return messageInfoList;
        }
    }
}
