/*
 * Edits one device's settings within a scene and saves them. onCreate builds the option lists,
 * then the popup menus (which take those lists and choose which rows show for the device type),
 * then wires the listeners, then fills the rows from the scene device detail held by the
 * application object. Save writes the chosen values back into that shared detail, replaces its
 * entry in the application's current scene list, and broadcasts it as JSON. The reply arrives on
 * the event bus: the handler stores the device in the local DAO and then uploads it to the server.
 * The progress layer and the disabled save button last from the tap until a failure or the
 * server's reply.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.accloud.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.dao.SceneDeviceDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.engtuner.view.PopMenuView;
import com.dortatra.engtuner.view.SelectItemView;
import com.dortatra.engtuner.view.SelectTempItemView;
import com.dortatra.entity.SceneDeviceDetail;
import com.dortatra.entity.SelectItem;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.PortsUtils;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.entity.HttpEventInfo;
import com.dortatra.smartutils.entity.SceneDevice;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registered on the default EventBus from onCreate until onDestroy, so its two onEventMainThread
 * methods receive save results on the main thread.
 */
public class SceneConfigActivity extends Activity {
	private static final String TAG = SceneConfigActivity.class.getSimpleName();

	/**
	 * Shown when the stored temperature is -1, so an aircon or floor heater with no set
	 * temperature opens at 16.
	 */
	private static final int DEFAULT_TEMP = 16;

	/**
	 * Kept so the listeners can pass the activity to toasts and dialogs, since inside an anonymous
	 * class this refers to the listener.
	 */
	private Context mContext = null;

	@ViewInject(R.id.backBtnToolBar)
	private ImageView backBtn;

	@ViewInject(R.id.tvbarTitle)
	private TextView toolbarTitle;

	@ViewInject(R.id.tvClear)
	private TextView btnSave;

	/**
	 * Dim layer shown while any popup menu is open and hidden again by each menu's dismiss
	 * listener.
	 */
	@ViewInject(R.id.blackBackLayout)
	private View blackBackLayout;

	@ViewInject(R.id.switchSelectItem)
	private SelectItemView switchSelectItem;

	@ViewInject(R.id.runStateSelectItem)
	private SelectItemView runStateSelectItem;

	@ViewInject(R.id.tempSelectItem)
	private SelectTempItemView tempSelectItem;

	@ViewInject(R.id.modeSelectItem)
	private SelectItemView modeSelectItem;

	@ViewInject(R.id.windSelectItem)
	private SelectItemView windSelectItem;

	/**
	 * One popup per selectable row; picking an entry writes its text and value back into the
	 * matching row view.
	 */
	private PopMenuView switchPopMenu = null;

	private PopMenuView curtainStatePopMenu = null;

	private PopMenuView modePopMenu = null;

	private PopMenuView windPopMenu = null;

	private PopMenuView repeatPopMenu = null;

	/**
	 * Each item's value is a numeric string that save parses with Integer.parseInt, so values must
	 * stay integers.
	 */
	private List<SelectItem> listSwitch = null;
	private List<SelectItem> listMode = null;
	private List<SelectItem> listWind = null;
	private List<SelectItem> listDay = null;
	private List<SelectItem> listCurtainState = null;

	private ListView setTimeListView;

	// 保存过程中的进度条
	@ViewInject(R.id.progressLayout)
	private LinearLayout progressLayout;


	/**
	 * Read once in onCreate from preferences; when the network type is not 1, save goes ahead only
	 * if this is true.
	 */
	private boolean isBinded;
	/**
	 * Shared state read and written here: the scene device being edited, the current scene's
	 * device list, box and physical ids, and the network type.
	 */
	private SysApplication mApplication = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mApplication = (SysApplication) getApplication();
		// Registration here pairs with the unregister in onDestroy; the save replies are delivered
		// through this subscription.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_scene_device_config);
		// Must follow setContentView, because it looks up the ViewInject fields and binds the
		// Event handler in that layout; before this call those fields are null.
		x.view().inject(this);
		StatusBarUtil.setImmersiveStatusBar(this, true);
		StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
		btnSave.setText("保存");
		btnSave.setVisibility(View.VISIBLE);

		mContext = this;
		isBinded = PreferencesUtils.getBoolean(this, "isBinded");

		// The lists must exist before initPopMenu hands them to the menus, initControl needs the
		// menus, and initData fills the rows last.
		initModeList();
		initSwitchList();
		initWindList();
		initRunStateList();

		initPopMenu();
		initControl();
		initData();


	}

	/**
	 * Creates the menus, shows only the rows that apply to the device type, and gives each menu
	 * its options.
	 */
	private void initPopMenu() {
		switchPopMenu = new PopMenuView(this);
		modePopMenu = new PopMenuView(this);
		windPopMenu = new PopMenuView(this);
		repeatPopMenu = new PopMenuView(this);
		curtainStatePopMenu = new PopMenuView(this);

		switchPopMenu.setTitle("开关");
		modePopMenu.setTitle("模式");
		windPopMenu.setTitle("风力");
		repeatPopMenu.setTitle("重复");
		curtainStatePopMenu.setTitle("开关");

		// Every optional row starts hidden and the switch below turns on only those the type uses;
		// a type not listed keeps just the switch row.
		tempSelectItem.setVisibility(View.GONE);
		modeSelectItem.setVisibility(View.GONE);
		windSelectItem.setVisibility(View.GONE);
		runStateSelectItem.setVisibility(View.GONE);

		// Curtain types swap the switch row for the run-state row; aircon adds temperature, mode
		// and wind; floor heating adds temperature only.
		switch (mApplication.getSceneDeviceDetail().getDevType()) {
			case DeviceDao.DEV_TYPE_CURTAIN:
				runStateSelectItem.setVisibility(View.VISIBLE);
				switchSelectItem.setVisibility(View.GONE);
				break;
			case DeviceDao.DEV_TYPE_AIRCON:
				tempSelectItem.setVisibility(View.VISIBLE);
				modeSelectItem.setVisibility(View.VISIBLE);
				windSelectItem.setVisibility(View.VISIBLE);
				break;
			case DeviceDao.DEV_TYPE_FLOOR_HEATING:
				tempSelectItem.setVisibility(View.VISIBLE);
				break;

			case DeviceDao.DEV_TYPE_INFRARED_CURTAIN:
				runStateSelectItem.setVisibility(View.VISIBLE);
				switchSelectItem.setVisibility(View.GONE);
				break;

		}


		// The lists are passed by reference, so they must be built first or the menus get null.
		switchPopMenu.setDataList(listSwitch);
		modePopMenu.setDataList(listMode);
		windPopMenu.setDataList(listWind);
		repeatPopMenu.setDataList(listDay);
		curtainStatePopMenu.setDataList(listCurtainState);


		// Only the repeat menu allows several picks; the others hold one value.
		switchPopMenu.setMultiSelect(false);
		modePopMenu.setMultiSelect(false);
		windPopMenu.setMultiSelect(false);
		repeatPopMenu.setMultiSelect(true);
		curtainStatePopMenu.setMultiSelect(false);
	}


	/**
	 * Loads the stored values into the visible rows; it does nothing if the application holds no
	 * scene device detail.
	 */
	private void initData() {

		setTimeListView = (ListView) findViewById(R.id.setTimeListView);

		SceneDeviceDetail mSceneDeviceDetail = mApplication.getSceneDeviceDetail();
		if (mSceneDeviceDetail == null) {
			return;
		}
		// Curtain types are driven by run state and all other types by the switch value, matching
		// the rows made visible in initPopMenu.
		if (mSceneDeviceDetail.getDevType() != DeviceDao.DEV_TYPE_CURTAIN && mSceneDeviceDetail.getDevType() != DeviceDao.DEV_TYPE_INFRARED_CURTAIN){
			// Any sw other than 0 or -1 shows as value "1"; for example a stored 5 displays the
			// open choice and is saved back as 1.
			if (mSceneDeviceDetail.getSw() == 0) {
				switchSelectItem.setSelectItem("关闭", "0");
			}else if(mSceneDeviceDetail.getSw() == -1) {
				switchSelectItem.setSelectItem("不控制", "-1");
			}else {
				switchSelectItem.setSelectItem("打开", "1");
			}
		}else {
			// Run state has no catch-all: a value other than 2, -1 or 1 leaves the row without a
			// selection, and save then keeps the stored run state.
			if (mSceneDeviceDetail.getRunstate() == 2) {
				runStateSelectItem.setSelectItem("关闭", "2");
			}else if (mSceneDeviceDetail.getRunstate() == -1){
				runStateSelectItem.setSelectItem("不控制", "-1");
			}else if(mSceneDeviceDetail.getRunstate() == 1) {
				runStateSelectItem.setSelectItem("打开", "1");
			}
		}
		if (mSceneDeviceDetail.getDevType() == DeviceDao.DEV_TYPE_AIRCON ||
				mSceneDeviceDetail.getDevType() == DeviceDao.DEV_TYPE_FLOOR_HEATING) {
			// A stored -1 means no temperature, so the picker starts at DEFAULT_TEMP; save then
			// writes back whatever the picker holds, which is no longer -1.
			if (mSceneDeviceDetail.getTemperature() == -1) {
				tempSelectItem.setTemperature(DEFAULT_TEMP);
			} else {
				tempSelectItem.setTemperature(mSceneDeviceDetail.getTemperature());
			}

			if(mSceneDeviceDetail.getDevType() == DeviceDao.DEV_TYPE_AIRCON){
				// Finds the option whose parsed value equals the stored mode; a stored 2 selects
				// the third option. With no match the row stays empty and save keeps the stored
				// mode.
				for (SelectItem item : listMode) {
					HyLogger.d(TAG,"selectvalue:"+item.getSelectValue()+"==getMode:"+mSceneDeviceDetail.getMode());
					if (Integer.parseInt(item.getSelectValue()) == mSceneDeviceDetail.getMode()) {
						modeSelectItem.setSelectItem(item.getSelectText(), item.getSelectValue());
						break;
					}
				}
				// Same lookup for wind; a stored 3 selects the fourth option.
				for (SelectItem item : listWind) {
					HyLogger.d(TAG,"selectvalue:"+item.getSelectValue()+"==getWind:"+mSceneDeviceDetail.getWind());
					if (Integer.parseInt(item.getSelectValue()) == mSceneDeviceDetail.getWind()) {
						windSelectItem.setSelectItem(item.getSelectText(), item.getSelectValue());
						break;
					}
				}
			}
		}

	}

	/**
	 * Bound by the inject call in onCreate through the xUtils Event annotation.
	 */
	@Event(value = R.id.backBtnToolBar)
	private void onBackClick(View view) {
		this.onBackPressed();
	}

	/**
	 * Sets the title from the device name, falls back to a string resource when no detail is held,
	 * and wires save and every menu and row listener.
	 */
	private void initControl() {
		if (null != mApplication.getSceneDeviceDetail()) {
			toolbarTitle.setText(mApplication.getSceneDeviceDetail().getDevName());
		} else {
			toolbarTitle.setText(R.string.title_edit_set_time);
		}


		switchPopMenu.setTitle("开关");
		modePopMenu.setTitle("模式");
		windPopMenu.setTitle("风力");
		repeatPopMenu.setTitle("重复");
		curtainStatePopMenu.setTitle("开关");


		// Save copies the rows into the shared detail, updates the application's list, and
		// broadcasts the device; completion is handled in onEventMainThread.
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int networkType = mApplication.getCurrentNetType();
				// Network type 1 saves at once; any other type saves only when the device is
				// bound, otherwise a toast refuses.
				if (networkType == 1) {

					// Disables save so a second tap cannot broadcast again while the first still
					// awaits its reply.
					showProgressBar(true);
					SceneDeviceDetail sceneDeviceDetail = mApplication.getSceneDeviceDetail();
					int nDevType = sceneDeviceDetail.getDevType();
					//用控制类型去判断该选什么控制方式
					if(nDevType == DeviceDao.DEV_TYPE_CURTAIN || nDevType == DeviceDao.DEV_TYPE_INFRARED_CURTAIN){
						// Which field is written follows the device type, matching the rows shown
						// in initPopMenu. A null run state means nothing was picked, so the stored
						// one is kept.
						if (runStateSelectItem.getSelectValue() != null) {
							sceneDeviceDetail.setRunstate(Integer.parseInt(runStateSelectItem.getSelectValue().trim()));
						}
					}else {
						// For non-curtain types the switch value is written on every save, with
						// the trim removing surrounding spaces before parsing.
						sceneDeviceDetail.setSw(Integer.parseInt(switchSelectItem.getSelectValue().trim()));
					}

					if ((nDevType == DeviceDao.DEV_TYPE_AIRCON) || (nDevType == DeviceDao.DEV_TYPE_FLOOR_HEATING)) {
						// Temperature is written for both aircon and floor heating; wind and mode
						// only for aircon and only when a value is chosen.
						sceneDeviceDetail.setTemperature(tempSelectItem.getTemperature());
						if(nDevType == DeviceDao.DEV_TYPE_AIRCON){
							if (windSelectItem.getSelectValue() != null) {
								sceneDeviceDetail.setWind(Integer.parseInt(windSelectItem.getSelectValue().trim()));
							}
							if (modeSelectItem.getSelectValue() != null) {
								sceneDeviceDetail.setMode(Integer.parseInt(modeSelectItem.getSelectValue().trim()));
							}
						}

					}
					// The entry of this device in this scene is replaced.
					for (int i = 0; i < mApplication.getCurrentSceneDeviceDetail().size(); i++) {
						// Matches on both scene id and device id; when no entry matches, the list
						// is left as it was and only the broadcast carries the change.
						if (mApplication.getCurrentSceneDeviceDetail().get(i).getSceneId().equals(sceneDeviceDetail.getSceneId())
								&& mApplication.getCurrentSceneDeviceDetail().get(i).getDevId().equals(sceneDeviceDetail.getDevId())) {
							mApplication.getCurrentSceneDeviceDetail().set(i, sceneDeviceDetail);
							break;
						}
					}
					// Even a single device is sent as a one-element JSON array.
					Gson gson = new Gson();
					List<SceneDeviceDetail> sceneDeviceList = new ArrayList<>();
					sceneDeviceList.add(sceneDeviceDetail);
					String msg = gson.toJson(sceneDeviceList);
					// The result comes back as the event "com.dortatra.update.scene_device_list_return"
					// or as "send_http_update_scene_device_list_error".
					Intent intent = new Intent("com.dortatra.update.scene_device_list");
					intent.putExtra("boxId", mApplication.getBoxId());
					intent.putExtra("sceneDeviceList", msg);
					intent.putExtra("PhysicalId", mApplication.getPhysicalId());
					sendBroadcast(intent);
				}else {
					// Runs the same steps as the branch above, including the broadcast, once the
					// device is bound.
					if (isBinded) {
						showProgressBar(true);
						SceneDeviceDetail sceneDeviceDetail = mApplication.getSceneDeviceDetail();
						int nDevType = sceneDeviceDetail.getDevType();
						//用控制类型去判断该选什么控制方式
						if(nDevType == DeviceDao.DEV_TYPE_CURTAIN || nDevType == DeviceDao.DEV_TYPE_INFRARED_CURTAIN){
							if (runStateSelectItem.getSelectValue() != null) {
								sceneDeviceDetail.setRunstate(Integer.parseInt(runStateSelectItem.getSelectValue().trim()));
							}
						}else{
							sceneDeviceDetail.setSw(Integer.parseInt(switchSelectItem.getSelectValue().trim()));
						}


						if ((nDevType == DeviceDao.DEV_TYPE_AIRCON) || (nDevType == DeviceDao.DEV_TYPE_FLOOR_HEATING)) {
							sceneDeviceDetail.setTemperature(tempSelectItem.getTemperature());
							if(nDevType == DeviceDao.DEV_TYPE_AIRCON){
								if (windSelectItem.getSelectValue() != null) {
									sceneDeviceDetail.setWind(Integer.parseInt(windSelectItem.getSelectValue().trim()));
								}
								if (modeSelectItem.getSelectValue() != null) {
									sceneDeviceDetail.setMode(Integer.parseInt(modeSelectItem.getSelectValue().trim()));
								}
							}
						}
						for (int i = 0; i < mApplication.getCurrentSceneDeviceDetail().size(); i++) {
							if (mApplication.getCurrentSceneDeviceDetail().get(i).getSceneId().equals(sceneDeviceDetail.getSceneId())
									&& mApplication.getCurrentSceneDeviceDetail().get(i).getDevId().equals(sceneDeviceDetail.getDevId())) {
								mApplication.getCurrentSceneDeviceDetail().set(i, sceneDeviceDetail);
								break;
							}
						}
						Gson gson = new Gson();
						List<SceneDeviceDetail> sceneDeviceList = new ArrayList<>();
						sceneDeviceList.add(sceneDeviceDetail);
						String msg = gson.toJson(sceneDeviceList);
						Intent intent = new Intent("com.dortatra.update.scene_device_list");
						intent.putExtra("boxId", mApplication.getBoxId());
						intent.putExtra("sceneDeviceList", msg);
						intent.putExtra("PhysicalId", mApplication.getPhysicalId());
						sendBroadcast(intent);
					} else {
						// Leaves the progress hidden and the save button enabled, since nothing
						// was sent.
						Pop.popToast(mContext, "当前设备尚未绑定，不能修改场景配置");
					}
				}
			}
		});

		// 开关切换
		switchPopMenu.setOnMenuClickListenner(new PopMenuView.OnMenuClickListenner() {

			// Selection is taken in onMenuClick, so the OK and cancel callbacks do nothing.
			@Override
			public void onMenuOkClick(List<SelectItem> listItems) {
			}

			@Override
			public void onMenuClick(String strText, String strValue, boolean selected) {
				// Save reads this value; the text updates what the row displays, and the tag holds
				// the same value.
				switchSelectItem.setSelectValue(strValue);
				switchSelectItem.setSelectText(strText);
				switchSelectItem.setTag(strValue);
			}

			@Override
			public void onMenuCancelClick() {

			}
		});

		switchPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Each menu clears the dim layer on dismiss, however it was closed.
				blackBackLayout.setVisibility(View.GONE);

			}
		});

		// 窗帘开关切换
		curtainStatePopMenu.setOnMenuClickListenner(new PopMenuView.OnMenuClickListenner() {

			@Override
			public void onMenuOkClick(List<SelectItem> listItems) {

			}

			@Override
			public void onMenuClick(String strText, String strValue, boolean selected) {
				// Run-state picks use 2 for closed, the value initData and save expect for curtain
				// types.
				runStateSelectItem.setSelectValue(strValue);
				runStateSelectItem.setSelectText(strText);
				runStateSelectItem.setTag(strValue);
			}

			@Override
			public void onMenuCancelClick() {

			}
		});

		curtainStatePopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				blackBackLayout.setVisibility(View.GONE);
			}
		});



		modePopMenu.setOnMenuClickListenner(new PopMenuView.OnMenuClickListenner() {
			@Override
			public void onMenuOkClick(List<SelectItem> listItems) {

			}

			@Override
			public void onMenuClick(String strText, String strValue, boolean selected) {
				// The value set here is what save parses into the mode.
				modeSelectItem.setSelectValue(strValue);
				modeSelectItem.setSelectText(strText);
				modeSelectItem.setTag(strValue);
			}

			@Override
			public void onMenuCancelClick() {


			}
		});
		modePopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				blackBackLayout.setVisibility(View.GONE);

			}
		});


		windPopMenu.setOnMenuClickListenner(new PopMenuView.OnMenuClickListenner() {
			@Override
			public void onMenuOkClick(List<SelectItem> listItems) {

			}

			@Override
			public void onMenuClick(String strText, String strValue, boolean selected) {
				// The value set here is what save parses into the wind.
				windSelectItem.setSelectValue(strValue);
				windSelectItem.setSelectText(strText);
				windSelectItem.setTag(strValue);
			}

			@Override
			public void onMenuCancelClick() {

			}
		});
		windPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				blackBackLayout.setVisibility(View.GONE);

			}
		});


		switchSelectItem.setOnItemListenner(new SelectItemView.OnItemListenner() {

			@Override
			public void onItemClick(View v) {
				// Dims the screen, then opens the menu at the bottom centre of the window
				// containing this row.
				blackBackLayout.setVisibility(View.VISIBLE);
				switchPopMenu.showAtLocation(switchSelectItem,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		runStateSelectItem.setOnItemListenner(new SelectItemView.OnItemListenner() {

			@Override
			public void onItemClick(View v) {
				blackBackLayout.setVisibility(View.VISIBLE);
				curtainStatePopMenu.showAtLocation(runStateSelectItem,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});


		modeSelectItem.setOnItemListenner(new SelectItemView.OnItemListenner() {

			@Override
			public void onItemClick(View v) {
				blackBackLayout.setVisibility(View.VISIBLE);
				modePopMenu.showAtLocation(modeSelectItem,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		windSelectItem.setOnItemListenner(new SelectItemView.OnItemListenner() {

			@Override
			public void onItemClick(View v) {
				blackBackLayout.setVisibility(View.VISIBLE);
				windPopMenu.showAtLocation(windSelectItem,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});



	}

	/**
	 * Switch values 1, 0 and -1 are the same numbers initData reads from sw and save writes back.
	 */
	private void initSwitchList() {
		listSwitch = new ArrayList<>();
		SelectItem item = new SelectItem();
		item.setSelectText("打开");
		item.setSelectValue("1");
		item.setSelected(false);
		listSwitch.add(item);

		SelectItem item2 = new SelectItem();
		item2.setSelectText("关闭");
		item2.setSelectValue("0");
		item2.setSelected(false);
		listSwitch.add(item2);

		SelectItem item3 = new SelectItem();
		item3.setSelectText("不控制");
		item3.setSelectValue("-1");
		item3.setSelected(false);
		listSwitch.add(item3);

	}

	/**
	 * Mode values are not in display order: a stored mode of 0 selects the second option and 2 the
	 * third.
	 */
	private void initModeList() {
		listMode = new ArrayList<>();
		SelectItem item = new SelectItem();
		item.setSelectText("制冷");
		item.setSelectValue("1");
		item.setSelected(false);
		listMode.add(item);

		SelectItem item2 = new SelectItem();
		item2.setSelectText("制热");
		item2.setSelectValue("0");
		item2.setSelected(false);
		listMode.add(item2);

		SelectItem item1 = new SelectItem();
		item1.setSelectText("吹风");
		item1.setSelectValue("2");
		item1.setSelected(false);
		listMode.add(item1);

	}

	/**
	 * Wind values run 0 to 3 in display order, so a stored wind of 1 selects the second option.
	 */
	private void initWindList() {
		listWind = new ArrayList<>();
		SelectItem item = new SelectItem();
		item.setSelectText("自动");
		item.setSelectValue("0");
		item.setSelected(false);
		listWind.add(item);

		SelectItem item1 = new SelectItem();
		item1.setSelectText("低风");
		item1.setSelectValue("1");
		item1.setSelected(false);
		listWind.add(item1);

		SelectItem item2 = new SelectItem();
		item2.setSelectText("中风");
		item2.setSelectValue("2");
		item2.setSelected(false);
		listWind.add(item2);

		SelectItem item3 = new SelectItem();
		item3.setSelectText("高风");
		item3.setSelectValue("3");
		item3.setSelected(false);
		listWind.add(item3);

	}

	/**
	 * Curtain run state uses 2, not 0, for closed, while -1 again means the device is left alone.
	 */
	private void initRunStateList() {
		listCurtainState = new ArrayList<>();
		SelectItem item = new SelectItem();
		item.setSelectText("打开");
		item.setSelectValue("1");
		item.setSelected(false);
		listCurtainState.add(item);
		SelectItem item1 = new SelectItem();
		item1.setSelectText("关闭");
		item1.setSelectValue("2");
		item1.setSelected(false);
		listCurtainState.add(item1);
		SelectItem item2 = new SelectItem();
		item2.setSelectText("不控制");
		item2.setSelectValue("-1");
		item2.setSelected(false);
		listCurtainState.add(item2);
	}

	/**
	 * Second step of a save: handles the reply to the broadcast sent from the save button, and the
	 * separate error event for that request.
	 */
	public void onEventMainThread(EventInfo eventInfo) {
		if (eventInfo.getEventType() == null) {
			return;
		}
		if (eventInfo.getEventType().equals("com.dortatra.update.scene_device_list_return")) {
			// The progress stays while the server upload below runs, and is hidden when that
			// upload replies; a failure here ends the save at once.
			if (eventInfo.isSuccessed()) {
				SceneDeviceDao sceneDeviceDao = new SceneDeviceDao();
				List<SceneDevice> sceneDeviceList = new ArrayList<>();
				// Converts the shared detail, which save has already updated, into the entity the
				// DAO stores.
				SceneDevice sceneDevice = paraseSceneDeviceDetail(mApplication.getSceneDeviceDetail());
				sceneDeviceList.add(sceneDevice);
				// The server upload starts only after the local update succeeds; a failed local
				// update ends the save with the failure dialog.
				if (sceneDeviceDao.update(sceneDevice)) {
					HyLogger.d(TAG,"===uploadSceneDeviceList===onSuccess保存成功:");
					String boxId = mApplication.getBoxId();
					// The house id comes from the stored box info for the current box id.
					String houseId = new BoxInfoDao().getBoxInfoByBoxId(boxId).getHouseId();
					Map<String, Object> map = new HashMap<>();
					map.put("houseId", houseId);
					map.put("boxId", boxId);
					map.put("sceneDeviceList", sceneDeviceList);
					// The JSON string is only logged; the map handed to the upload holds the list
					// object itself.
					String msg = new Gson().toJson(sceneDeviceList);
					LogUtil.d("请求服务器接口uploadSceneDeviceList的参数sceneDeviceList"+sceneDeviceList+"msg==:"+msg);
					// The reply arrives as an HttpEventInfo of type AccessUpScnDevList, which
					// hides the progress.
					PortsUtils.AccessUpScnDevList(map);


				} else {
					showProgressBar(false);
					CommonUtil.showDialog(mContext, R.string.save_fail);

				}

			} else {
				showProgressBar(false);
				CommonUtil.showDialog(mContext, R.string.save_fail);
			}
		} else if (eventInfo.getEventType().equals("send_http_update_scene_device_list_error")) {
			// Ends the save and re-enables the button.
			showProgressBar(false);
			CommonUtil.showDialog(mContext,R.string.save_fail);
		}

	}
	//处理HttpEventInfo返回的消息
	public void onEventMainThread(HttpEventInfo eventInfo) {
		// Last step of a save: the progress is hidden whether the upload succeeded or failed, then
		// a dialog reports the result.
		if (eventInfo.getEventType() == null) {
			return;
		}
		if (eventInfo.getEventType().equals("AccessUpScnDevList")) {
			showProgressBar(false);
			if (eventInfo.isSuccessed()) {
				HyLogger.d(TAG,"map=dev==devdev====上传场景配置到服务器成功");
				CommonUtil.showDialog(mContext, R.string.save_sucess);
			} else {
				HyLogger.d(TAG,"map=dev==devdev====上传场景配置到服务器失败");
				CommonUtil.showDialog(mContext, R.string.up_to_service_fail);
			}
        }

    }


	/**
	 * Builds the DAO entity by copying the id, the scene, device and box ids, and every control
	 * value: switch, run state, mode, wind, temperature, brightness and color.
	 */
	private SceneDevice paraseSceneDeviceDetail(SceneDeviceDetail sceneDeviceDetail) {
		SceneDevice sceneDevice = new SceneDevice();
		sceneDevice.setId(sceneDeviceDetail.getId());
		sceneDevice.setMode(sceneDeviceDetail.getMode());
		sceneDevice.setWind(sceneDeviceDetail.getWind());
		sceneDevice.setTemperature(sceneDeviceDetail.getTemperature());
		sceneDevice.setBrightness(sceneDeviceDetail.getBrightness());
		sceneDevice.setColor(sceneDeviceDetail.getColor());
		sceneDevice.setDevId(sceneDeviceDetail.getDevId());
		sceneDevice.setRunstate(sceneDeviceDetail.getRunstate());
		sceneDevice.setSceneId(sceneDeviceDetail.getSceneId());
		sceneDevice.setSw(sceneDeviceDetail.getSw());
		sceneDevice.setBoxId(sceneDeviceDetail.getBoxId());
		return sceneDevice;
	}


	/**
	 * Progress visibility and the save button's enabled state always change together, so save is
	 * disabled exactly while a request is outstanding.
	 */
	private void showProgressBar(boolean show) {
		if (show) {
			progressLayout.setVisibility(View.VISIBLE);
			btnSave.setEnabled(false);
		} else {
			progressLayout.setVisibility(View.GONE);
			btnSave.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the bus keeps a reference to the destroyed activity and would still deliver
		// save replies to it.
		EventBus.getDefault().unregister(this);
	}
}
