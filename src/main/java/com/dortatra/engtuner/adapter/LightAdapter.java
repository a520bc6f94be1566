/*
 * Binds light devices to rows that show name, online state and a power switch. Tapping the switch
 * sends a CtrlLight command through ControllerManager, flips and persists the device's sw value,
 * then posts ACTION_UPDATE_DEVICE_STATUS carrying that device. Every registered adapter, including
 * this one, then merges the posted device by id and redraws. Incoming status and sync events take
 * the same merge path through updateDataList.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortatra.common.ControllerManager;
import com.dortatra.dao.DeviceInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.holder.LightViewHolder;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.ctrl.CtrlLight;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LightAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
	/**
	 * Rows read straight from this caller-supplied list, and switch clicks and updateDataList
	 * change its entries in place.
	 */
	private List<DeviceDb> lightList;
	private Context context;
	private LayoutInflater mInflater;
	private SysApplication mApplication = null;
	private Room room = null;
	

	public LightAdapter(Context context, Room room, List<DeviceDb> lightList) {
		super();
		this.context = context;
		this.room = room;
		this.lightList = lightList;
		mApplication = (SysApplication) context.getApplicationContext();
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Registration lets onEventMainThread receive status events, including the ones this
		// adapter posts after a switch click.
		EventBus.getDefault().register(this);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflated without a parent, so explicit params make the row fill the width and wrap its
		// height.
		View view = getView((R.layout.light_view));
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		
		return new LightViewHolder (view);
	}
	private View getView(int layoutId) {
        return View.inflate(context, layoutId, null);
    }
	 
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof LightViewHolder) {
			final LightViewHolder lightViewHolder = (LightViewHolder) viewHolder;
			final DeviceDb device = lightList.get(position);
			lightViewHolder.tvLightName.setText(device.getName());

			// Any nonzero sw counts as on and picks the on icons and online text colour for the
			// name; zero picks the off set.
			if (device.getSw() != 0) {
				lightViewHolder.imgLightSw
						.setImageResource(R.drawable.img_sw_on);
				lightViewHolder.imageLight
				.setImageResource(R.drawable.ic_lamp_pre);
				lightViewHolder.tvLightName.setTextColor(ContextCompat
						.getColor(this.context, R.color.online_text_color));

			} else {
				lightViewHolder.imgLightSw
						.setImageResource(R.drawable.btn_power_off);
				lightViewHolder.imageLight
				.setImageResource(R.drawable.ic_lamp_nor);
				lightViewHolder.tvLightName.setTextColor(ContextCompat
						.getColor(this.context, R.color.offline_text_color));

			}
			// The switch is enabled again on every bind, so a recycled row never keeps a disabled
			// state.
			lightViewHolder.imgLightSw.setEnabled(true);
			String status;
			// Only Dev_STATUS_eConnected shows as online; every other status shows offline.
			if (device.getStatus() == DeviceDao.Dev_STATUS_eConnected) {
				status = this.context.getResources().getString(R.string.device_online);
				lightViewHolder.tvLightStatus.setTextColor(ContextCompat
						.getColor(this.context, R.color.online_text_color));
			} else {
				status = this.context.getResources().getString(R.string.device_offline);
				lightViewHolder.tvLightStatus.setTextColor(ContextCompat
						.getColor(this.context, R.color.offline_text_color));
			}
			lightViewHolder.tvLightStatus.setText(status);
			lightViewHolder.imgLightSw
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isOn is read before the toggle, so a light with sw 1 is sent
							// setSwitcher(false) and stored as 0.
							boolean isOn = device.getSw() != 0;
							CtrlLight ctrlLight=new CtrlLight(device);
							ctrlLight.setSwitcher(!isOn);

							ControllerManager.getInstance().excute(ctrlLight);

							device.setSw(!isOn?1:0);
							DeviceInfoDao deviceInfoDao=new DeviceInfoDao();
							// Persisting the new state means a reload of device info returns the
							// toggled value.
							deviceInfoDao.update(device);
                            // 手动通知界面更新开关状态
                            List<DeviceDb> devList = new ArrayList<>();
                            // The posted list holds the same DeviceDb object. When this adapter's
                            // own handler receives it, updateDataList matches that object by id,
                            // copies its values onto itself and calls notifyDataSetChanged, which
                            // rebinds every row.
                            devList.add(device);
                            EventInfo event = new EventInfo(EventInfo.ACTION_UPDATE_DEVICE_STATUS, devList);
                            EventBus.getDefault().post(event);
                            Log.d("mmmmm===灯","device.getSw()===="+device.getSw()+"device.devid==="+device.getDevId());
							// The icons are also set directly here, so this row shows the new
							// state without waiting for a rebind.
							if (device.getSw() != 0) {
								lightViewHolder.imgLightSw
								.setImageResource(R.drawable.img_sw_on);
								lightViewHolder.imageLight
										.setImageResource(R.drawable.ic_lamp_pre);
								lightViewHolder.tvLightName.setTextColor(ContextCompat
										.getColor(context, R.color.online_text_color));

							} else {
								lightViewHolder.imgLightSw
								.setImageResource(R.drawable.btn_power_off);
								lightViewHolder.imageLight
								.setImageResource(R.drawable.ic_lamp_nor);
								lightViewHolder.tvLightName.setTextColor(ContextCompat
										.getColor(context, R.color.offline_text_color));

							}

						}
					});
		}
	}

	

	@Override
	public int getItemCount() {
		return lightList.size();
	}

	/**
	 * 设置灯的开关状态的icon
	 * 
	 * @param isOn
	 *            true 开状态；false 关状态
	 * @param imgPower
	 */
	private void setPowerIcon(boolean isOn, ImageView imgPower, ImageView imagelight) {
		// Sets both the power icon and the lamp icon to match isOn; onBindViewHolder and the click
		// handler set the same drawables inline.
		if (isOn) {
			imgPower.setImageResource(R.drawable.img_sw_on);
			imagelight.setImageResource(R.drawable.ic_lamp_pre);
		} else {
			imgPower.setImageResource(R.drawable.btn_power_off);
			imagelight.setImageResource(R.drawable.ic_lamp_nor);
		}
	}
	
	/**
	 * 事件处理主线程Main Thread
	 * 
	 * @param event
	 *            事件内容
	 */
	public void onEventMainThread(EventInfo event) {
		// A null type ends handling. The update and sync types run the same merge for each
		// DeviceDb in a non-null List payload.
		if (event.getEventType() == null)
			return;
		if (event.getEventType().equals(EventInfo.ACTION_UPDATE_DEVICE_STATUS)
				&& event.getEventObj() != null) {

			Object obj = event.getEventObj();
			if (!(obj instanceof List<?>)) {
				return;
			}
			// The cast is unchecked, so a list holding anything other than DeviceDb fails when the
			// loop reads an element.
			List<DeviceDb> devList=(List<DeviceDb>) obj;
			if (devList != null) {
				HyLogger.d("CloudService", " lightAdapter 更新当前显示设备的状态==");
				for (DeviceDb tmpDev : devList) {
					updateDataList(tmpDev);
				}
			}

		}else if (event.getEventType().equals(EventInfo.ACTION_SYNC_DEVICE_STATUS)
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
	 * Matches by trimmed device id, copies the shared fields and the fields for the stored entry's
	 * type, then redraws.
	 */
	public void updateDataList(DeviceDb dev) {
		if (dev == null) {
			return;
		}
		for (int i = 0; i < lightList.size(); i++) {
			DeviceDb tmpDev = lightList.get(i);
			// Trimming both ids lets "L1 " match "L1". A device with no match is ignored without a
			// redraw.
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
			if(tmpDev.getType()==DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS){
				tmpDev.setBrightness(dev.getBrightness());
			}else if(tmpDev.getType()==DeviceDao.DEV_TYPE_CURTAIN){
				tmpDev.setCurtainState(dev.getCurtainState());
			}else if(tmpDev.getType()==DeviceDao.DEV_TYPE_AIR_RADIO){
				tmpDev.setVOC(dev.getVOC());
				tmpDev.setPM25(dev.getPM25());
				tmpDev.setHumidity(dev.getHumidity());
				tmpDev.setCO2(dev.getCO2());
				tmpDev.setTEMP(dev.getTEMP());
			}

			lightList.set(i, tmpDev);

			// Every row is redrawn after a single match, and the loop stops there, so a later
			// entry with the same id keeps its old values.
			notifyDataSetChanged();
			return;
		}
	}	
}
