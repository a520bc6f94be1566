/*
 * Backs a ListView of boxes, showing each box's name and whether it is already bound. A box counts
 * as bound when its physical id appears in bindedPYids; such rows show tvAdded and are set not
 * activated, while all others show tvAdd and are activated. One row can be marked selected through
 * setSelectIndex, and rows reuse their views through a tag-held ViewHolder.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.smartutils.entity.BoxInfo;
import com.dortatra.smartutils.entity.Scene;

import java.util.List;

public class BindBoxListAdapter extends BaseAdapter{
    private static final String TAG = Scene.class.getSimpleName();

    private Context mContext;
    private SysApplication mApplication = null;
    private LayoutInflater mInflater;
    /**
     * Boxes to show; a null list gives an empty adapter.
     */
    private List<BoxInfo> dataList = null;
    /**
     * Physical ids of boxes that are already bound; null or empty makes every row show as addable.
     */
    List<String> bindedPYids;
    /**
     * Position of the selected row; -1 matches no row, so nothing starts selected.
     */
    private int selectIndex = -1;

    public BindBoxListAdapter(Context context, List<BoxInfo> dataInfoList, List<String> bindedPYids) {
        mContext = context;
        this.dataList = dataInfoList;
        this.bindedPYids = bindedPYids;
        mApplication = (SysApplication) context.getApplicationContext();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final BoxInfo data = dataList.get(position);

        ViewHolder viewHolder = null;
        // A new row is inflated and its three text views are looked up once; a recycled row gets
        // them back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView  = mInflater.inflate(R.layout.bind_box_list_item, null);
            viewHolder.tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);
            viewHolder.tvAdded = (TextView) convertView.findViewById(R.id.tvAdded);
            viewHolder.tvBoxName = (TextView) convertView.findViewById(R.id.tvBoxName);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, because a recycled view may still carry another row's selected state.
        if(position==selectIndex){
            convertView.setSelected(true);
        }else{
            convertView.setSelected(false);
        }
        viewHolder.tvBoxName.setText(data.getName());
        // The activated state set here depends only on whether the box is bound: bound rows are
        // not activated, unbound rows are.
        if(bindedPYids!=null&&bindedPYids.size()!=0){
            if(bindedPYids.contains(data.getPhyisicalId())){
                viewHolder.tvAdded.setVisibility(View.VISIBLE);
                viewHolder.tvAdd.setVisibility(View.GONE);
                convertView.setActivated(false);
            }else{
                viewHolder.tvAdd.setVisibility(View.VISIBLE);
                viewHolder.tvAdded.setVisibility(View.GONE);
                convertView.setActivated(true);
            }
        }else{
            viewHolder.tvAdd.setVisibility(View.VISIBLE);
            viewHolder.tvAdded.setVisibility(View.GONE);
            convertView.setActivated(true);
        }


        return convertView;
    }

    /**
     * Only stores the index; the new selection shows when rows are next drawn through getView.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    private static class ViewHolder {
        private TextView tvAdd;
        private TextView tvAdded;
        private TextView tvBoxName;
    }


}
