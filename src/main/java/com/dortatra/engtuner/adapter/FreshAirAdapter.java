/*
 * Binds each fresh-air device in the supplied list to a row that shows its name, online state,
 * power switch and three selector buttons for wind speed, circulation mode and humidifier. Every
 * click builds a CtrlFreshAir for the row's device and hands it to ControllerManager. It then
 * writes the new value back onto the same DeviceDb, so later binds show it; only the power toggle
 * also persists it through DeviceInfoDao. The constructor registers the adapter with EventBus, and
 * status events delivered on the main thread merge incoming device values into the list by device
 * id before every row is redrawn.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatra.common.ControllerManager;
import com.dortatra.dao.DeviceInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.holder.FreshAirViewHolder;
import com.dortatra.engtuner.view.SelectButtonView;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.ctrl.CtrlFreshAir;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FreshAirAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Rows read straight from this caller-supplied list, and clicks and updateDataList change its
	 * entries through setters, so the caller's DeviceDb objects see the same changes.
	 */
	private List<DeviceDb> freshAirList;
	private Context context;
	private LayoutInflater mInflater;
	private SysApplication mApplication = null;
	private CtrlFreshAir mCtrlFreshAir = null;
	Room room = null;

	List<DeviceDb> devList = new ArrayList<DeviceDb>();

	public FreshAirAdapter(Context context, Room room,
			List<DeviceDb> freshAirList) {
		super();
		this.context = context;
		this.room = room;
		this.freshAirList = freshAirList;
		devList = room.getDeviceList();
		mApplication = (SysApplication) context.getApplicationContext();
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Registration is what routes EventInfo posts to onEventMainThread, including the status
		// events that LightAdapter posts after a switch click.
		EventBus.getDefault().register(this);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// The view is inflated without a parent, so it gets no layout params from one; the params
		// set below make each row fill the width and wrap its height.
		View view = getView((R.layout.freshair_view));
		view.setLayoutParams(new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		return new FreshAirViewHolder(view);
	}

	private View getView(int layoutId) {
		return View.inflate(context, layoutId, null);
	}

	private int mRunstate;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		// Only FreshAirViewHolder rows are filled; any other holder type is left as it is.
		if (viewHolder instanceof FreshAirViewHolder) {

			final FreshAirViewHolder freshAirViewHolder = (FreshAirViewHolder) viewHolder;
			final DeviceDb device = freshAirList.get(position);
			mRunstate = device.getCurtainState();
			// swi is true for any nonzero sw. All three selectors receive it through setDisable,
			// and the power click passes the same on/off value after toggling.
			boolean  swi = false;
			if(device.getSw() == 0){
			     swi = false;
			}else{
				 swi = true;
			}
			// Wind 0 is shown as "auto" and any other value as a multiplier, so 2 becomes "2X".
			int wind = device.getWind();
			if (wind == 0)
				strWindText = "auto";
			else
				strWindText = wind + "X";
			freshAirViewHolder.freshairModeView1.setTitle(strWindText);
			freshAirViewHolder.freshairModeView1.setDisable(swi);
			int mode = device.getMode();
			// There is no default branch, so a mode other than 1, 3 or 4 keeps whatever
			// strModeText2 held from the last bind or menu click, which may belong to another row.
			switch (mode) {
			case 1:
				strModeText2 = "自动模式";
				break;
			case 3:
				strModeText2 = "外循环";
				break;
			case 4:
				strModeText2 = "内循环";
				break;

			}
			freshAirViewHolder.freshairModeView2.setTitle(strModeText2);
			freshAirViewHolder.freshairModeView2.setDisable(swi);
			int humidity = device.getHumidity();
			// As with mode, a humidity other than 1 or 2 reuses the previous strModeText3 value.
			switch (humidity) {
			case 1:
				strModeText3 = "自动加湿";
				break;
			case 2:
				strModeText3 = "关闭加湿";
				break;

			}
			freshAirViewHolder.freshairModeView3.setTitle(strModeText3);
			freshAirViewHolder.freshairModeView3.setDisable(swi);
			freshAirViewHolder.tvFreshAirName.setText(device.getName());
			String status;
			// Only Dev_STATUS_eConnected counts as online; every other status value shows the
			// offline text and colour.
			if (device.getStatus() == DeviceDao.Dev_STATUS_eConnected) {
				status = context.getResources().getString(R.string.device_online);
				freshAirViewHolder.tvFreshAirStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
			} else {
				status = context.getResources().getString(R.string.device_offline);
				freshAirViewHolder.tvFreshAirStatus.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
			}
			freshAirViewHolder.tvFreshAirStatus.setText(status);
			freshAirViewHolder.freshairModeView1
					.setOnSelectButtonListenner(new SelectButtonView.OnSelectButtonListenner() {

						@Override
						public void onClick(View v) {
							// The device is read on each click, so repeated taps cycle 0→1→2→3→0.
							// A device at 3 becomes 4, wraps to 0 and shows "auto".
							int wind = device.getWind();
							wind += 1;
							if (wind > 3) {
								wind = 0;
							}

							if (wind == 0)
								strWindText = "auto";
							else
								strWindText = wind + "X";
							// The command is sent before the local device is changed, and the
							// shown code does not check its outcome, so the row updates either
							// way.
							CtrlFreshAir ctrlFreshAir = new CtrlFreshAir(device);
							ctrlFreshAir.setWindSpeed(wind);
							ControllerManager.getInstance().excute(ctrlFreshAir);

							((TextView) v).setText(strWindText);
							// Storing the new speed on the device keeps the next click and any
							// rebind in step. Unlike the power toggle, this value is not written
							// through DeviceInfoDao.
							device.setWind(wind);

						}
					});

			if (device.getSw() != 0) {
				freshAirViewHolder.imgFreshAirSw
						.setImageResource(R.drawable.img_sw_on);
				freshAirViewHolder.imgFreshAir
						.setImageResource(R.drawable.ic_fresh_air_pre);
				freshAirViewHolder.tvFreshAirName.setTextColor(ContextCompat
						.getColor(this.context, R.color.online_text_color));

			} else {
				freshAirViewHolder.imgFreshAirSw
						.setImageResource(R.drawable.btn_power_off);
				freshAirViewHolder.imgFreshAir
						.setImageResource(R.drawable.ic_fresh_air_nor);
				freshAirViewHolder.tvFreshAirName.setTextColor(ContextCompat
						.getColor(this.context, R.color.offline_text_color));

			}

			freshAirViewHolder.imgFreshAirSw
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isOn is captured before the toggle, so the command asks for the
							// opposite state. For example, sw 1 sends setSwitcher(false) and
							// stores 0.
							boolean isOn = device.getSw() != 0;
							CtrlFreshAir ctrl = new CtrlFreshAir(device);
							ctrl.setSwitcher(!isOn);
							ControllerManager.getInstance().excute(ctrl);

							// The new state is stored as 1 or 0 and then persisted, so a later
							// rebind or reload draws the toggled icons.
							device.setSw(!isOn ? 1 : 0);
							DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
							deviceInfoDao.update(device);
							if (device.getSw() != 0) {
								freshAirViewHolder.imgFreshAirSw
										.setImageResource(R.drawable.ic_on_nor);
								freshAirViewHolder.imgFreshAir
										.setImageResource(R.drawable.ic_fresh_air_pre);
								freshAirViewHolder.tvFreshAirName
										.setTextColor(ContextCompat.getColor(
												context,
												R.color.online_text_color));

							} else {
								freshAirViewHolder.imgFreshAirSw
										.setImageResource(R.drawable.btn_power_off);
								freshAirViewHolder.imgFreshAir
										.setImageResource(R.drawable.ic_fresh_air_nor);
								freshAirViewHolder.tvFreshAirName
										.setTextColor(ContextCompat.getColor(
												context,
												R.color.offline_text_color));

							}
							// After the toggle, !isOn equals the device's new on state, so the
							// selectors get the same value that onBindViewHolder would pass
							// through swi.
							freshAirViewHolder.freshairModeView1.setDisable(!isOn);
							freshAirViewHolder.freshairModeView2.setDisable(!isOn);
							freshAirViewHolder.freshairModeView3.setDisable(!isOn);

						}
					});
			freshAirViewHolder.freshairModeView2
					.setOnSelectButtonListenner(new SelectButtonView.OnSelectButtonListenner() {
						@Override
						public void onClick(final View v) {

							// The popup is anchored to the tapped selector and offers the
							// circulation modes, which map to device codes 1 (auto), 4 (inside)
							// and 3 (outside).
							PopupMenu popupMenu = new PopupMenu(context, v);
							popupMenu
									.getMenuInflater()
									.inflate(R.menu.fresh_air_mode2_menu,
											popupMenu.getMenu());
							popupMenu.show();
							// 用反射显示icon
							try {
								// Reflection reads the support PopupMenu's private mPopup field to
								// force menu icons to show. If the field is missing or cannot be
								// accessed, the exception is printed and the menu still appears
								// without icons.
								Field mFieldPopup = popupMenu.getClass()
										.getDeclaredField("mPopup");
								mFieldPopup.setAccessible(true);
								MenuPopupHelper mPopDialog = (MenuPopupHelper) mFieldPopup
										.get(popupMenu);
								mPopDialog.setForceShowIcon(true);
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							popupMenu.setOnMenuItemClickListener(

							new PopupMenu.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {

									// Each item sends its mode code, stores it on the device and
									// updates this row's title. The codes match the ones the bind
									// switch reads.
									switch (item.getItemId()) {
									case R.id.auto_circulation:
										CtrlFreshAir ctrl = new CtrlFreshAir(device);
										ctrl.setMode(1);
										ControllerManager.getInstance().excute(ctrl);
										device.setMode(1);
										strModeText2 = "自动循环";
										freshAirViewHolder.freshairModeView2
												.setTitle(strModeText2);
										break;
									case R.id.inside_circulation:
										CtrlFreshAir ctrl2 = new CtrlFreshAir(
												device);
										ctrl2.setMode(4);
										ControllerManager.getInstance().excute(
												ctrl2);
										device.setMode(4);
										strModeText2 = "内循环";
										freshAirViewHolder.freshairModeView2
												.setTitle(strModeText2);

										break;
									case R.id.outside_circulation:
										CtrlFreshAir ctrl3 = new CtrlFreshAir(
												device);
										ctrl3.setMode(3);
										ControllerManager.getInstance().excute(
												ctrl3);
										device.setMode(3);
										strModeText2 = "外循环";
										freshAirViewHolder.freshairModeView2
												.setTitle(strModeText2);
										break;
									}
									// Returning true marks every item click as handled, including
									// ids outside the switch.
									return true;
								}
							});

							popupMenu
									.setOnDismissListener(new PopupMenu.OnDismissListener() {
										@Override
										public void onDismiss(PopupMenu menu) {

										}
									});

						}

					});
			freshAirViewHolder.freshairModeView3
					.setOnSelectButtonListenner(new SelectButtonView.OnSelectButtonListenner() {
						@Override
						public void onClick(final View v) {

							PopupMenu popupMenu = new PopupMenu(context, v);
							popupMenu.getMenuInflater().inflate(
									R.menu.fresh_air_mode3_menu,
									popupMenu.getMenu());
							popupMenu.show();
							// 用反射显示icon
							try {
								Field mFieldPopup = popupMenu.getClass()
										.getDeclaredField("mPopup");
								mFieldPopup.setAccessible(true);
								MenuPopupHelper mPopDialog = (MenuPopupHelper) mFieldPopup
										.get(popupMenu);
								mPopDialog.setForceShowIcon(true);
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							popupMenu
									.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
										@Override
										public boolean onMenuItemClick(
												MenuItem item) {

											switch (item.getItemId()) {
											// Humidifier codes 1 and 2 match the values the bind
											// switch turns into titles.
											case R.id.humidifier_open:
												CtrlFreshAir ctrl = new CtrlFreshAir(
														device);
												ctrl.setHumidifier(1);
												ControllerManager.getInstance().excute(
														ctrl);
												device.setHumidity(1);
												strModeText3 = "自动加湿";
												freshAirViewHolder.freshairModeView3
														.setTitle(strModeText3);
												break;
											case R.id.humidifier_close:
												CtrlFreshAir ctrl2 = new CtrlFreshAir(
														device);
												ctrl2.setHumidifier(2);
												ControllerManager.getInstance().excute(
														ctrl2);
												device.setHumidity(2);
												strModeText3 = "关闭加湿";
												freshAirViewHolder.freshairModeView3
														.setTitle(strModeText3);
												break;

											}
											return true;
										}
									});

							popupMenu
									.setOnDismissListener(new PopupMenu.OnDismissListener() {
										@Override
										public void onDismiss(PopupMenu menu) {

										}
									});

						}

					});

		}
	}

	/**
	 * 设置开关状态的icon
	 * 
	 * @param isOn
	 *            true 开状态；false 关状态
	 * @param imgPower
	 */
	private void setPowerIcon(boolean isOn, ImageView imgPower) {
		// Picks the on or off power drawable; onBindViewHolder and the click handler set their
		// icons directly rather than through this helper.
		if (isOn) {
			imgPower.setImageResource(R.drawable.img_sw_on);
		} else {
			imgPower.setImageResource(R.drawable.btn_power_off);
		}
	}

	@Override
	public int getItemCount() {

		return freshAirList.size();
	}

	/**
	 * These title strings are shared by all rows and listeners, and any bind or click overwrites
	 * them. The initial values show until something overwrites them.
	 */
	private String strWindText = "auto";
	private String strModeText2 = "自动模式";
	private String strModeText3 = "自动加湿";

	/**
	 * 事件处理主线程Main Thread
	 * 
	 * @param event
	 *            事件内容
	 */
	public void onEventMainThread(EventInfo event) {
		// Events with a null type are ignored. The update and sync types are handled the same way:
		// a non-null List payload is walked and each element is merged through updateDataList.
		if (event.getEventType() == null)
			return;
		if (event.getEventType().equals(EventInfo.ACTION_UPDATE_DEVICE_STATUS)
				&& event.getEventObj() != null) {

			Object obj = event.getEventObj();
			// Non-list payloads are dropped. The cast is unchecked, so a list holding anything
			// other than DeviceDb fails when the loop reads an element.
			if (!(obj instanceof List<?>)) {
				return;
			}
			List<DeviceDb> devList = (List<DeviceDb>) obj;
			if (devList != null) {
				for (DeviceDb tmpDev : devList) {
					updateDataList(tmpDev);
				}
			}

		} else if (event.getEventType().equals(EventInfo.ACTION_SYNC_DEVICE_STATUS)
				&& event.getEventObj() != null) {
			Object obj = event.getEventObj();

			if (obj instanceof List<?>) {
				List<DeviceDb> devList = (List<DeviceDb>) obj;
				if (devList != null) {
					for (DeviceDb tmpDev : devList) {
						updateDataList(tmpDev);
					}
				}
			}

		}
	}

	/**
	 * Finds the entry whose trimmed device id matches dev's, copies the shared fields and the
	 * fields for its type onto that entry, and redraws all rows.
	 */
	public void updateDataList(DeviceDb dev) {
		if (dev == null) {
			return;
		}
		for (int i = 0; i < freshAirList.size(); i++) {
			DeviceDb tmpDev = freshAirList.get(i);
			// Ids are compared after trimming, so "A1 " matches "A1". A device with no matching
			// entry changes nothing and triggers no redraw.
			if (!tmpDev.getDevId().trim().equals(dev.getDevId().trim())) {
				continue;
			}
			tmpDev.setSw(dev.getSw());
			tmpDev.setTemperature(dev.getTemperature());
			tmpDev.setWind(dev.getWind());
			tmpDev.setMode(dev.getMode());
			tmpDev.setColor(dev.getColor());
			tmpDev.setStatus(dev.getStatus());
			// The type-specific fields are chosen from the stored entry's type, not from the
			// incoming device's type.
			if (tmpDev.getType() == DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS) {
				tmpDev.setBrightness(dev.getBrightness());
			} else if (tmpDev.getType() == DeviceDao.DEV_TYPE_CURTAIN) {
				tmpDev.setCurtainState(dev.getCurtainState());
			} else if (tmpDev.getType() == DeviceDao.DEV_TYPE_AIR_RADIO) {
				tmpDev.setVOC(dev.getVOC());
				tmpDev.setPM25(dev.getPM25());
				tmpDev.setHumidity(dev.getHumidity());
				tmpDev.setCO2(dev.getCO2());
				tmpDev.setTEMP(dev.getTEMP());
			}

			freshAirList.set(i, tmpDev);

			// The method stops at the first match, so a later entry with the same id keeps its old
			// values.
			notifyDataSetChanged();
			return;
		}
	}
}
