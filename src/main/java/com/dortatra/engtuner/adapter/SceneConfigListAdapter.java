/*
 * Lists scenes as rows and, when a row's button is tapped, loads that scene's device details and
 * opens the scene detail screen. The click handler passes data on through the shared
 * SysApplication object: it stores the scene id, the scene name and a filtered list of device
 * details there, then starts SceneDetailActivity. setSelectIndex chooses which row is drawn in the
 * selected state.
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

import com.dortatra.dao.SceneDeviceDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.activity.SceneDetailActivity;
import com.dortatra.entity.SceneDeviceDetail;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.entity.Scene;

import java.util.ArrayList;
import java.util.List;

public class SceneConfigListAdapter extends BaseAdapter {
	private static final String TAG = Scene.class.getSimpleName();
	private int selectIndex = -1;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	Bitmap iconBitmap;
	private List<Scene> dataList = null;
	private SysApplication mApplication;

	private static class ViewHolder {
		private LinearLayout btnScene;
		private TextView tvSceneName;
	}

	public SceneConfigListAdapter(Context context, List<Scene> data) {
		this.mContext = context;
		this.dataList = data;
		// The application context is cast to SysApplication, so the app must run with that class
		// as its application or this cast throws ClassCastException.
		mApplication = (SysApplication) context.getApplicationContext();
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
		final Scene scene = dataList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.scene_config_list_item, null);
			holder.btnScene = (LinearLayout) convertView.findViewById(R.id.btnScene);
			holder.tvSceneName = (TextView) convertView.findViewById(R.id.tvSceneName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Selection is set or cleared on every bind because a recycled row may still carry the
		// selected state from another position; the initial -1 matches no row.
		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		holder.tvSceneName.setText(scene.getSceneName());
		// A new listener is attached on each bind so it captures this position's scene; a recycled
		// row's old listener would otherwise open the scene that row showed before.
		holder.btnScene.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mApplication.setSceneId(scene.getSceneId());
				mApplication.setSceneName(scene.getSceneName());
				// The scene id is turned into a string for the query, and the application's
				// current box id narrows the result.
				List<SceneDeviceDetail> sceneDeviceDetails = new SceneDeviceDao().getSceneDeviceDetailBySceneId(""+scene.getSceneId(),mApplication.getBoxId());
				final List<SceneDeviceDetail> newSceneDeviceDetails =new ArrayList<SceneDeviceDetail>();
				if (sceneDeviceDetails!=null&&sceneDeviceDetails.size()!=0) {
					// Removing from the copy while looping over the original avoids the
					// ConcurrentModificationException that removing from the list being iterated
					// would throw.
					newSceneDeviceDetails.addAll(sceneDeviceDetails);
					for (SceneDeviceDetail temp : sceneDeviceDetails) {
						// devices of type 1033 are left out of the scene detail list
						if (temp.getDevType() == DeviceDao.DEV_TYPE_YITUOBA) {
							newSceneDeviceDetails.remove(temp);
						}
					}
				}
				// A null or empty query result stores an empty list here rather than null.
				mApplication.setCurrentSceneDeviceDetail(newSceneDeviceDetails);
				CommonUtil.startActivity(mContext,  SceneDetailActivity.class);
			}
		});
		return convertView;
	}
	
	/**
	 * Only stores the index; rows show the change once the list view redraws them, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectIndex(int i) {
		this.selectIndex = i;
	}

}
