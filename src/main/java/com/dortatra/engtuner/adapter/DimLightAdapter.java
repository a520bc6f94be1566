/*
 * Lists dimmable lights as rows. Each row shows a name, connection status, a power icon and a
 * brightness control that sends the chosen level to the device. onBindViewHolder fills a row from
 * the DeviceDb at its position and attaches a listener. When the user lets go of the control, that
 * listener converts the percent to a device value, sends a CtrlLight through ControllerManager and
 * stores the value on the DeviceDb. Status events from EventBus reach onEventMainThread, which
 * passes each DeviceDb in the payload to updateDataList; that method copies fields into the
 * matching list entry and redraws all rows.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dortatra.common.ControllerManager;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.holder.DimLightViewHolder;
import com.dortatra.engtuner.view.BrightnessView;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.ctrl.CtrlLight;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.util.CommonUtils;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DimLightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<DeviceDb> dimLightList;

    private SysApplication mApplication = null;
    private LayoutInflater mInflater;
    Room room = null;
    List<DeviceDb> devList = new ArrayList<>();


    /**
     * room must be non-null since its device list is read here, and the application context must
     * be a SysApplication. The adapter registers with EventBus at once, so status events posted
     * from now on reach onEventMainThread.
     */
    public DimLightAdapter(Context context, Room room , List<DeviceDb> dimLightList) {
        this.context = context;
        this.room = room;
        this.dimLightList = dimLightList;
        devList = this.room.getDeviceList();
        mApplication = (SysApplication) context.getApplicationContext();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EventBus.getDefault().register(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated without a parent, so its layout params are set here: full
            // width, height of its content. Every row uses this layout regardless of viewType.
            View view = getView(R.layout.dimming_light_view);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DimLightViewHolder(view);
    }

    private View getView(int resId) {
        return View.inflate(context, resId, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only DimLightViewHolder rows are filled; any other holder is left untouched.
        if (holder instanceof DimLightViewHolder) {
            final DimLightViewHolder dimLightViewHolder = (DimLightViewHolder) holder;
            final DeviceDb device = dimLightList.get(position);
            dimLightViewHolder.tvDimLightName.setText(device.getName());
            String status;
            // Only Dev_STATUS_eConnected shows as online; every other status value gets the
            // offline text and color.
            if (device.getStatus() == DeviceDao.Dev_STATUS_eConnected) {
                status = context.getResources().getString(R.string.device_online);
                dimLightViewHolder.tvDimLightStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
            } else {
                status = context.getResources().getString(R.string.device_offline);
                dimLightViewHolder.tvDimLightStatus.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
            }
            dimLightViewHolder.tvDimLightStatus.setText(status);

            // The stored brightness is a device value, converted to percent for the control. The
            // icon and name color test the raw value instead, so any nonzero value shows the light
            // as on.
            int brightness = CommonUtils.brightnessValueToPercent(device.getBrightness());
            dimLightViewHolder.lightBrightnessView.setProgress(brightness);
            setPowerIcon(device.getBrightness() != 0, dimLightViewHolder.imgDimLight);
            dimLightViewHolder.tvDimLightName.setTextColor(ContextCompat.getColor(context,
                    device.getBrightness() != 0 ? R.color.online_text_color : R.color.offline_text_color));

            // The listener captures the device bound now; a later bind of this holder replaces it
            // with one for the new device.
            dimLightViewHolder.lightBrightnessView.setOnBrightnessListenner(new BrightnessView.OnBrightnessListenner() {

                // Only the release of the control sends a command. onProgressChanged and
                // onMoreClick do nothing, so dragging alone changes no device state.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar, int progress) {
                    // The control reports a percent, so it is turned back into a device value
                    // before it is sent and stored.
                    progress = CommonUtils.percentToBrightnessValue(progress);

                    CtrlLight light = new CtrlLight(device);
                    light.setBrightness(progress);
                    ControllerManager.getInstance().excute(light);

                    // Keeping the sent value on the DeviceDb lets the next bind of this row show
                    // the new level without waiting for a status event.
                    device.setBrightness(progress);

                    // A converted level of 0 shows the light as off, with the dim icon and offline
                    // name color; any other level shows it as on.
                    if (progress == 0) {
                        setPowerIcon(false, dimLightViewHolder.imgDimLight);
                        dimLightViewHolder.tvDimLightName
                                .setTextColor(ContextCompat.getColor(context,R.color.offline_text_color));
                    }else {
                        setPowerIcon(true, dimLightViewHolder.imgDimLight);
                        dimLightViewHolder.tvDimLightName
                                .setTextColor(ContextCompat.getColor(context,R.color.online_text_color));
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress) {

                }

                @Override
                public void onMoreClick() {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dimLightList.size();
    }

    /**
     * One flag picks the lamp icon: true shows ic_lamp_pre, false shows ic_lamp_dis.
     */
    private void setPowerIcon(boolean isPower,ImageView bkImageView){

        if (isPower) {
            bkImageView.setImageResource(R.drawable.ic_lamp_pre);
        }else {
            bkImageView.setImageResource(R.drawable.ic_lamp_dis);
        }
    }

    /**
     * 订阅主线程消息,处理回调的设备的状态
     */
    public void onEventMainThread(EventInfo info) {
        // Invoked by EventBus on the main thread. An event with a null type, or a type other than
        // the two status actions, is ignored.
        List<DeviceDb> dataList = null;
        if(info.getEventType() == null) {
            return;
        }
        if(info.getEventType().equals(EventInfo.ACTION_UPDATE_DEVICE_STATUS)) {
            if(info.getEventObj() != null) {
                Object objData = info.getEventObj();
                // For ACTION_UPDATE_DEVICE_STATUS a payload that is not a List stops handling. The
                // cast is unchecked, so the list is expected to hold DeviceDb items.
                if(objData instanceof List) {
                    dataList = (List<DeviceDb>) objData;
                } else {
                    return;
                }
                if(dataList != null) {
                    for (DeviceDb data : dataList) {
                        updateDataList(data);
                    }
                }
            }
        }else if (info.getEventType().equals(EventInfo.ACTION_SYNC_DEVICE_STATUS)) {
            if(info.getEventObj() != null) {
                Object objData = info.getEventObj();
                // A payload that is not a List leaves dataList null here, so nothing is updated.
                if(objData instanceof List) {
                    dataList = (List<DeviceDb>) objData;
                }
                if(dataList != null) {
                    for (DeviceDb data : dataList) {
                        updateDataList(data);
                    }
                }
            }
        }
    }
    /**
     * 刷新dataList，该函数在主线程执行
     */
    public void updateDataList(DeviceDb device ) {
        // Null entries in the payload list are skipped.
        if(device == null) {
            return;
        }
        for (int i = 0 ; i < dimLightList.size() ; i++) {
            final DeviceDb deviceDb = dimLightList.get(i);
            // Ids match after trimming both sides, so " d7 " equals "d7". Only the first match is
            // updated because of the break.
            if (deviceDb.getDevId().trim().equals(device.getDevId().trim())) {
                deviceDb.setSw(device.getSw());
                deviceDb.setTemperature(device.getTemperature());
                deviceDb.setWind(device.getWind());
                deviceDb.setMode(device.getMode());
                deviceDb.setColor(device.getColor());
                deviceDb.setStatus(device.getStatus());
                // For a dimmable light this brightness branch is the one that applies. An incoming
                // brightness of 0 therefore shows the row as off after the redraw.
                if(deviceDb.getType() == DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS) {
                    deviceDb.setBrightness(device.getBrightness());
                }else if (deviceDb.getType() == DeviceDao.DEV_TYPE_CURTAIN){
                    deviceDb.setCurtainState(device.getCurtainState());
                }else if (deviceDb.getType() == DeviceDao.DEV_TYPE_AIR_RADIO){
                    /**新风机状态更新**/
                    deviceDb.setVOC(device.getVOC());
                    deviceDb.setPM25(device.getPM25());
                    deviceDb.setHumidity(device.getHumidity());
                    deviceDb.setCO2(device.getCO2());
                    deviceDb.setTEMP(device.getTEMP());
                }
                // The same object is written back at i, and notifyDataSetChanged rebinds every
                // visible row.
                dimLightList.set(i,deviceDb);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
