/*
 * Shows selectable text items and marks the chosen ones with a highlight color and a check image.
 * There are two separate selection states: the item's own isSelected flag drives the color and the
 * image, while selectIndex only toggles the row view's selected state. Rows are recycled through a
 * ViewHolder tag, so both states are rewritten on every bind.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.entity.SelectItem;
import com.dortatra.smartutils.entity.Scene;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter {
	private static final String TAG = Scene.class.getSimpleName();
	private int selectIndex = -1;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	Bitmap iconBitmap;
	private List<SelectItem> dataList = null;

	private static class ViewHolder {
		private TextView tvText;
		private ImageView imageSelected;
		
	}

	public SelectItemAdapter(Context context, List<SelectItem> data) {
		this.mContext = context;
		this.dataList = data;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		if (dataList == null)
			return 0;
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		if (dataList == null)
			return null;
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SelectItem selectItem = dataList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_list_item, null);
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			holder.imageSelected = (ImageView) convertView.findViewById(R.id.imageSelected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row's selected state follows selectIndex; -1, the initial value, leaves every row
		// unselected.
		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		holder.tvText.setText(selectItem.getSelectText());
		// Both branches set the color and the image so a recycled row does not keep the previous
		// item's look.
		if (selectItem.isSelected()) {
			int textColor = ContextCompat.getColor(mContext, R.color.online_text_color);
			holder.tvText.setTextColor(textColor);
			holder.imageSelected.setImageResource(R.drawable.selected);
		} else {
			int textColor = ContextCompat.getColor(mContext, R.color.software_textColor_unselected);
			holder.tvText.setTextColor(textColor);
			// Resource id 0 clears the image, so unselected rows show no check mark.
			holder.imageSelected.setImageResource(0);
		}
		return convertView;
	}
	
	/**
	 * Only stores the index; rows change once the list view redraws them.
	 */
	public void setSelectIndex(int i) {
		this.selectIndex = i;
	}

}
