/*
 * Renders message records as list rows with a type icon, a title, the content and the creation
 * time. getView inflates a row only when no recycled view is offered and keeps the four child
 * views in a ViewHolder set as the row's tag. Every field is rewritten on each bind, including the
 * empty and null cases, so a recycled row never keeps the icon or text of the message it showed
 * before.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.utils.DateUtils;
import com.dortatra.smartutils.entity.MessageInfo;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private static final String TAG = MessageAdapter.class.getSimpleName();
	private int selectIndex = -1;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<MessageInfo> dataList = null;
	private static class ViewHolder {
		private ImageView msgTypeImg;
		private TextView msgTitleTv;
		private TextView msgContentTv;
		private TextView dateTv;
	}

	public MessageAdapter(Context context, List<MessageInfo> data) {
		this.mContext = context;
		this.dataList = data;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// Returning 0 for a null list keeps the list view from calling getItem or getView, neither
		// of which could index a null list.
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
		MessageInfo message = dataList.get(position);
		ViewHolder holder = null;
		// Only a fresh row pays for the findViewById lookups; a recycled row reuses the holder
		// taken from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.message_list_item, null);
			holder.msgTypeImg = (ImageView) convertView.findViewById(R.id.msgTypeImg);
			holder.msgTitleTv = (TextView) convertView.findViewById(R.id.msgTitleTv);
			holder.msgContentTv = (TextView) convertView.findViewById(R.id.msgContentTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only types 1 to 4 set an icon; any other type shows none.
		switch (message.getSysMsgType()) {
			case 1:
				holder.msgTypeImg.setImageResource(R.drawable.ic_message_warning);
				break;
			case 2:
				holder.msgTypeImg.setImageResource(R.drawable.ic_message_alarm);
				break;
			case 3:
				holder.msgTypeImg.setImageResource(R.drawable.ic_service_message);
				break;
			case 4:
				holder.msgTypeImg.setImageResource(R.drawable.ic_message_remind);
				break;
			default:
				// Clearing the image is needed because a recycled row may still show the icon of a
				// message with a known type.
				holder.msgTypeImg.setImageDrawable(null);
				break;
		}
		// A null title or content shows empty.
		if (message.getTitle()!=null)
			holder.msgTitleTv.setText(message.getTitle());
		else
			holder.msgTitleTv.setText("");
		if (message.getContent()!=null){
			holder.msgContentTv.setText(message.getContent());
		} else {
			holder.msgContentTv.setText("");
		}
		// The creation time, a long, is formatted by DateUtils with a 24-hour pattern, giving
		// year-month-day followed by hours, minutes and seconds.
		holder.dateTv.setText(DateUtils.longToDateString(message.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
		return convertView;
	}
	
	public void setSelectIndex(int i) {
		this.selectIndex = i;
	}

}
