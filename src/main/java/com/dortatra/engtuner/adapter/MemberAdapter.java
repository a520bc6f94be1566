/*
 * Binds a list of device users to list-view rows, each showing the user's phone number and a
 * display name. getView inflates a row only when no recycled view is offered, keeps its two text
 * views in a ViewHolder stored as the row's tag, and rewrites both texts on every bind. The
 * display name is read from shared preferences using the phone number as the key, with a string
 * resource as the fallback.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.accloud.service.ACDeviceUser;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.engtuner.R;
import com.dortatra.smartutils.entity.Scene;

import java.util.List;

public class MemberAdapter extends BaseAdapter {
	private static final String TAG = Scene.class.getSimpleName();
	private int selectIndex = -1;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<ACDeviceUser> acDeviceUsers;

	private static class ViewHolder {
		private TextView name;
		private TextView userId;
	}

	public MemberAdapter(Context context, List<ACDeviceUser> acDeviceUsers) {
		this.mContext = context;
		this.acDeviceUsers = acDeviceUsers;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and never reaches
		// getView, which reads the list without a null check.
		if (acDeviceUsers == null)
			return 0;
		return acDeviceUsers.size();
	}

	@Override
	public Object getItem(int position) {
		if (acDeviceUsers == null)
			return null;
		return acDeviceUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so an item's id changes whenever the list is reordered or an
		// earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ACDeviceUser acDeviceUser = acDeviceUsers.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.member_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.userId = (TextView) convertView.findViewById(R.id.tvPhone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userId.setText(acDeviceUser.getPhone());
		// The phone number is the preferences key; a user with no saved name shows the default
		// share user name resource instead.
		String name = PreferencesUtils.getString(mContext,acDeviceUser.getPhone(), mContext.getString(R.string.default_share_user_name));
		holder.name.setText(name);
		return convertView;
	}
}
