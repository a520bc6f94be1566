/*
 * Shows each device in a scene with its name and a one-line summary of the state the scene sets it
 * to, and opens the device configuration screen on tap. getView fills rows through a ViewHolder.
 * getDeviceDetailText builds the summary from the device type and its switch, brightness, run
 * state, temperature and wind fields, and getWindText names the fan speed. Tapping a row stores
 * its SceneDeviceDetail on SysApplication before SceneConfigActivity is started.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.activity.SceneConfigActivity;
import com.dortatra.entity.SceneDeviceDetail;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.util.CommonUtils;

import java.util.List;

public class SceneDetailAdapter extends BaseAdapter {
	private static final String TAG = SceneDetailAdapter.class.getSimpleName();
	private int selectIndex = -1;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	Bitmap iconBitmap;
	private List<SceneDeviceDetail> dataList = null;
	private SysApplication mApplication = null;

	private static class ViewHolder {
		private LinearLayout btnDeviceConfig;
		private TextView tvDeviceName;
		private TextView tvDeviceDetail;
	}

	public SceneDetailAdapter(Context context, List<SceneDeviceDetail> data) {
		this.mContext = context;
		this.dataList = data;
		mApplication = (SysApplication) mContext.getApplicationContext();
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
		final SceneDeviceDetail sceneDeviceDetail = dataList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.scene_detail_list_item, null);
			holder.btnDeviceConfig = (LinearLayout) convertView.findViewById(R.id.btnDeviceConfig);
			holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);
			holder.tvDeviceDetail = (TextView) convertView.findViewById(R.id.tvDeviceDetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		holder.tvDeviceName.setText(sceneDeviceDetail.getDevName());
		holder.tvDeviceDetail.setText(getDeviceDetailText(sceneDeviceDetail));
		// The listener is replaced on every bind so that it holds this row's detail rather than
		// one from an earlier use of the recycled view.
		holder.btnDeviceConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mApplication.setSceneDeviceDetail(sceneDeviceDetail);
				CommonUtils.startActivity(mContext, SceneConfigActivity.class);
			}
		});
		return convertView;
	}

	/**
	 * For most device types a value of -1 marks a setting the scene leaves alone, and it is tested
	 * before the on and off branches.
	 */
	private String getDeviceDetailText(SceneDeviceDetail sceneDeviceDetail) {
		if (sceneDeviceDetail == null)
			return "";
		StringBuilder stringBuilder = new StringBuilder();
		// Device types without a case fall to default and get an empty summary.
		switch (sceneDeviceDetail.getDevType()) {
			case DeviceDao.DEV_TYPE_LIGHT:
				// A sw of 0 gives the off label, -1 the not-controlled label, and any other value,
				// such as 1, gives the on label.
				if (sceneDeviceDetail.getSw() == 0) {
					stringBuilder.append(" 关闭");
				} else if (sceneDeviceDetail.getSw() == -1) {
					stringBuilder.append("不控制");
				} else {
					stringBuilder.append(" 打开");
				}
				break;
			case DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS:
				if (sceneDeviceDetail.getSw() == -1) {
					stringBuilder.append(" 不控制");
				} else {
					// Here brightness, not sw, decides on or off, so sw 1 with brightness 0 still
					// reads as off. A positive brightness is turned into a percentage by
					// CommonUtils and appended after the on label.
					if (sceneDeviceDetail.getBrightness() > 0) {
						stringBuilder.append(" 打开");
						stringBuilder.append("亮度:" + CommonUtils.brightnessValueToPercent(
								sceneDeviceDetail.getBrightness()) + "%");
					} else {
						stringBuilder.append(" 关闭");
					}
				}
				 break;
			case DeviceDao.DEV_TYPE_CURTAIN:
			case DeviceDao.DEV_TYPE_INFRARED_CURTAIN:
				// Run state 2 means off and 1 means on; any other value except -1 appends nothing
				// and leaves the summary empty.
				if (sceneDeviceDetail.getRunstate() == 2) {
					stringBuilder.append(" 关闭");
				} else if (sceneDeviceDetail.getRunstate() == -1) {
					stringBuilder.append(" 不控制");
				} else if (sceneDeviceDetail.getRunstate() == 1) {
					stringBuilder.append(" 打开");
				}
				break;
			case DeviceDao.DEV_TYPE_FRESH_AIR:
				if (sceneDeviceDetail.getSw() == 0) {
					stringBuilder.append(" 关闭");
				} else if (sceneDeviceDetail.getSw() == -1) {
					stringBuilder.append(" 不控制");
				} else {
					stringBuilder.append(" 打开");
				}
				break;
			case DeviceDao.DEV_TYPE_AIRCON:
				if (sceneDeviceDetail.getSw() == 0) {
					stringBuilder.append(" 关闭");
				} else if (sceneDeviceDetail.getSw() == -1) {
					stringBuilder.append("不控制");
				} else {
					stringBuilder.append(" 打开");
					// Temperature and wind are shown only when the unit is on, and each is skipped
					// when it is -1. For example, sw 1, temperature 26 and wind 2 give the on
					// label, then " 26℃", then the label from getWindText(2).
					if (sceneDeviceDetail.getTemperature() != -1) {
						stringBuilder.append(" " + sceneDeviceDetail.getTemperature() + "℃");
					}
					if (sceneDeviceDetail.getWind() != -1) {
						// A wind value outside 0 to 3 maps to an empty string, so only a trailing
						// space is added.
						stringBuilder.append(" " + getWindText(sceneDeviceDetail.getWind()));
					}
				}
				break;
			case DeviceDao.DEV_TYPE_FLOOR_HEATING:
				if (sceneDeviceDetail.getSw() == 0) {
					stringBuilder.append(" 关闭");
				} else if (sceneDeviceDetail.getSw() == -1) {
					stringBuilder.append(" 不控制");
				} else {
					stringBuilder.append(" 打开");
					if (sceneDeviceDetail.getTemperature() != -1) {
						stringBuilder.append(" " + sceneDeviceDetail.getTemperature() + "℃");
					}
				}
				break;
			default:
				break;
		}
		return stringBuilder.toString();
	}

	/**
	 * Only stores the index; rows show the change once the list view redraws them.
	 */
	public void setSelectIndex(int i) {
		this.selectIndex = i;
	}

	/**
	 * Maps fan speeds 0 to 3 to their labels and returns an empty string for any other value.
	 */
	private String getWindText(int wind) {
		switch (wind) {
			case 0:
				return "自动";
			case 1:
				return "低风";
			case 2:
				return "中风";
			case 3:
				return "高风";
			default:
				return "";
		}
	}
}
