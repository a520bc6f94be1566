/*
 * Binds a list of timer entries to list-view rows, one row per SetTimeInfo. Each row shows the
 * switch action, the time of day, the repeat days, and a toggle for whether the timer is enabled.
 * getView reuses rows through a ViewHolder kept in the view tag and rebinds every field and
 * listener on each call. Tapping a row opens the timer editor with the host activity's device
 * fields and the timer id. Flipping the toggle writes the new enabled flag to the database and to
 * the list entry the adapter holds.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dortatra.dao.SetTimeInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.activity.SetTimeAddActivity;
import com.dortatra.engtuner.activity.SetTimeListActivity;
import com.dortatra.engtuner.utils.DateUtils;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.Scene;
import com.dortatra.smartutils.entity.SetTimeInfo;
import com.dortatra.util.CommonUtils;

import java.util.Calendar;
import java.util.List;

public class SetTimeAdapter extends BaseAdapter {
    private static final String TAG = Scene.class.getSimpleName();
    /**
     * Position drawn as selected; the start value -1 matches no row.
     */
    private int selectIndex = -1;
    /**
     * The caller's list is held as given, so later changes to it show after a refresh. A null list
     * makes getCount return 0.
     */
    private List<SetTimeInfo> dataList = null;
    private Context mContext;
    private Resources res = null;
    private LayoutInflater mInflater;

    public SetTimeAdapter(Context context, List<SetTimeInfo> dataList) {
        mContext = context;
        this.dataList = dataList;
        res = mContext.getResources();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        if (dataList == null) {
            return null;
        }
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final SetTimeInfo setTimeInfo = dataList.get(position);
        ViewHolder viewHolder;
        // A null view means no recycled row is available. One is inflated and its child views are
        // cached in a holder stored as the tag, so later calls skip findViewById.
        if(view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.set_time_list_item, null);

            viewHolder.setTimeItem = (LinearLayout)view.findViewById(R.id.setTimeItem);
            viewHolder.tvDeviceConfig = (TextView)view.findViewById(R.id.tvDeviceConfig);
            viewHolder.tvTime = (TextView)view.findViewById(R.id.tvTime);
            viewHolder.tvDate = (TextView)view.findViewById(R.id.tvDate);
            viewHolder.switchStatus = (ToggleButton)view.findViewById(R.id.switchStatus);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        // Both branches are needed because a recycled row may still carry the selected state of
        // the item it showed before.
        if(position == selectIndex){
            view.setSelected(true);
        }else{
            view.setSelected(false);
        }

        StringBuilder setTime = new StringBuilder();

        if(setTimeInfo.getSw() == 0) {
            setTime.append(res.getString(R.string.switch_close));
        } else {
            setTime.append(res.getString(R.string.switch_open));
        }

        viewHolder.tvDeviceConfig.setText(setTime);
        // Calendar uses the device's default time zone, so the stored millisecond time is shown as
        // local hours 0–23 and minutes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(setTimeInfo.getTime());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        viewHolder.tvTime.setText(DateUtils.getTimeStr(hour, minute));

        // A null weekday string shows blank, while an empty one shows the never text from
        // getDaysText.
        String weeks = setTimeInfo.getWeekday();
        if (weeks != null) {
            viewHolder.tvDate.setText(getDaysText(weeks));
        } else {
            viewHolder.tvDate.setText("");
        }

        viewHolder.switchStatus.setChecked(setTimeInfo.getEnable() != 0);
        // Listeners are set on every bind, not only at inflation, so a recycled row acts on its
        // current item rather than the one it last showed.
        viewHolder.setTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter must be built with a SetTimeListActivity as its context; otherwise
                // this cast throws ClassCastException.
                SetTimeListActivity setTimeList = ((SetTimeListActivity) mContext);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", setTimeList.mDeviceId);
                bundle.putString("devName",setTimeList.mDevName);
                bundle.putInt("type",setTimeList.mDevType);
                bundle.putString("PhysicalId",setTimeList.mPhysicalId);
                bundle.putLong("timeId", setTimeInfo.getTimerId());

                HyLogger.e(TAG, "setTimeInfo.getTimerId():"+setTimeInfo.getTimerId());
                CommonUtils.startActivity(mContext, SetTimeAddActivity.class, bundle);
            }
        });

        final ViewHolder holder = viewHolder;
        //switch 按钮状态监听事件
        viewHolder.switchStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ToggleButton flips its state before onClick runs, so isChecked() is already
                // the new state that gets stored, in the database and in the list entry.
                new SetTimeInfoDao().setEnabled(setTimeInfo.getTimerId(), holder.switchStatus.isChecked());
                setTimeInfo.setEnable(holder.switchStatus.isChecked() ? 1 : 0);
            }
        });
        return view;
    }

    /**
     * Turns a comma-separated list of day codes into display text. -1 is every day, 0 to 6 pick
     * week_0 to week_6, and other numbers are skipped. Each name is followed by a space, so "1,3"
     * gives the week_1 text, a space, the week_3 text and a trailing space. Only the whole string
     * is trimmed, so an entry such as " 3" or any non-numeric entry makes parseInt throw
     * NumberFormatException.
     */
    private String getDaysText(String weeks) {
        if (weeks.equals("")) {
            return res.getString(R.string.nerver);
        }

        String[] weekdays = weeks.trim().split(",");
        StringBuilder setWeekday = new StringBuilder();
        int daySize = weekdays.length;
        for (int i = 0; i < daySize; i++) {
            switch (Integer.parseInt(weekdays[i])) {
                case -1:
                    setWeekday.append(res.getString(R.string.every_day) + " ");
                    break;
                case 0:
                    setWeekday.append(res.getString(R.string.week_0) + " ");
                    break;
                case 1:
                    setWeekday.append(res.getString(R.string.week_1) + " ");
                    break;
                case 2:
                    setWeekday.append(res.getString(R.string.week_2) + " ");
                    break;
                case 3:
                    setWeekday.append(res.getString(R.string.week_3) + " ");
                    break;
                case 4:
                    setWeekday.append(res.getString(R.string.week_4) + " ");
                    break;
                case 5:
                    setWeekday.append(res.getString(R.string.week_5) + " ");
                    break;
                case 6:
                    setWeekday.append(res.getString(R.string.week_6) + " ");
                    break;
                default:
                    break;
            }
        }
        return setWeekday.toString();
    }

    /**
     * Only stores the index. Rows change only when getView runs again, so the caller must refresh
     * the list afterwards.
     */
    public void setSelectIndex(int i){
        selectIndex = i;
    }

    /**
     * Child views of one row, found once at inflation and reused while the row is recycled.
     */
    private static class ViewHolder {
        private LinearLayout setTimeItem;
        private TextView tvDeviceConfig;
        private TextView tvTime;
        private TextView tvDate;
        private ToggleButton switchStatus;
    }
}
