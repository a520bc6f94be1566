/*
 * Lists floor-heating devices as rows with a power switch, connection status and a temperature
 * control, and sends each change to the device through ControllerManager. onBindViewHolder fills a
 * row from the DeviceDb at its position, then attaches a temperature listener and a switch click
 * listener. Both listeners clamp or flip the value, send a command and write the new value back
 * onto the DeviceDb. Status events from EventBus go through onEventMainThread to updateDataList,
 * which copies fields into the matching entry and redraws all rows. clampTemp keeps every
 * temperature that is shown, sent or stored between Constans.MIN_TEMPERATURE_VALUE and
 * Constans.MAX_TEMPERATURE_VALUE.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortatra.common.ControllerManager;
import com.dortatra.dao.DeviceInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.holder.FloorheatViewHolder;
import com.dortatra.engtuner.view.TempView;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.ctrl.CtrlAirCondition;
import com.dortatra.smartutils.ctrl.CtrlFloorHeating;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.util.Constans;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FloorheatAdaptert extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<DeviceDb> floorheatList;

    private SysApplication mApplication = null;
    private LayoutInflater mInflater;
    Room room = null;
    List<DeviceDb> devList = new ArrayList<>();


    /**
     * room must be non-null because its device list is read here, and the application context must
     * be a SysApplication. Registering with EventBus here means status events posted from now on
     * reach onEventMainThread.
     */
    public FloorheatAdaptert(Context context, Room room , List<DeviceDb> floorheatList) {
        this.context = context;
        this.room = room;
        this.floorheatList = floorheatList;
        devList = this.room.getDeviceList();
        mApplication = (SysApplication) context.getApplicationContext();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EventBus.getDefault().register(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, the root has no layout params, so full width and content
        // height are set explicitly. viewType is ignored, so every row uses one layout.
        View view = getView(R.layout.floorheat_view);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FloorheatViewHolder(view);
    }

    private View getView(int resId) {
        return View.inflate(context, resId, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only FloorheatViewHolder rows are filled; other holders are left as they are.
        if (holder instanceof FloorheatViewHolder) {
            final FloorheatViewHolder floorheatViewHolder = (FloorheatViewHolder) holder;
            final DeviceDb device = floorheatList.get(position);
            floorheatViewHolder.tvFloorheatName.setText(device.getName());

            // Any nonzero switch value counts as on and shows the on switch icon, the active
            // heater icon and the online name color; 0 shows the off set.
            if(device.getSw() != 0 ){
                floorheatViewHolder.imgFloorheatSw.setImageResource(R.drawable.ic_on_nor);
                floorheatViewHolder.imgFloorheat.setImageResource(R.drawable.ic_floor_heating_pre);
                floorheatViewHolder.tvFloorheatName.setTextColor(ContextCompat.getColor(context,
                        R.color.online_text_color));
            }else {
                floorheatViewHolder.imgFloorheatSw.setImageResource(R.drawable.btn_power_off);
                floorheatViewHolder.imgFloorheat.setImageResource(R.drawable.ic_floor_heating_nor);
                floorheatViewHolder.tvFloorheatName.setTextColor(ContextCompat.getColor(context,
                        R.color.offline_text_color));
            }
            floorheatViewHolder.imgFloorheatSw.setEnabled(true);

            //设置状态
            String status = "";
            // Only Dev_STATUS_eConnected shows as online; every other status value gets the
            // offline text and color.
            if(device.getStatus() == DeviceDao.Dev_STATUS_eConnected){
                status = context.getResources().getString(R.string.device_online);
                floorheatViewHolder.tvFloorheatStatus.setTextColor(ContextCompat.getColor(context,
                        R.color.online_text_color));
            }else {
                status = context.getResources().getString(R.string.device_offline);
                floorheatViewHolder.tvFloorheatStatus.setTextColor(ContextCompat.getColor(context,
                        R.color.offline_text_color));
            }
            floorheatViewHolder.tvFloorheatStatus.setText(status);

            int temperature = device.getTemperature();

            // The stored temperature is clamped for display only here; the DeviceDb keeps its own
            // value until the user changes it.
            floorheatViewHolder.floorHeatTempView.setTemperature(clampTemp(temperature));
            // The control's disable flag follows the switch state on each bind, and the click
            // handler below sets it the same way after a toggle.
            floorheatViewHolder.floorHeatTempView
                    .setDisable(device.getSw() != 0);

            floorheatViewHolder.floorHeatTempView.setOnTemperatureListener(new TempView.TemperatureListener() {
                // Each change is clamped before it is sent or stored, so a value past either bound
                // is sent as that bound. The clamped value is then saved on the DeviceDb for the
                // next bind.
                @Override
                public void onTemperatureUp(int temperature) {
                    temperature = clampTemp(temperature);

                    CtrlFloorHeating floorHeating = new CtrlFloorHeating(device);
                    floorHeating.setTemperature(temperature);
                    ControllerManager.getInstance().excute(floorHeating);

                    device.setTemperature(temperature);
                }

                @Override
                public void onTemperatureDown(int temperature) {
                    temperature = clampTemp(temperature);

                    // Lowering picks the command by device type. Air conditioners and sensor hubs
                    // get CtrlAirCondition and floor heating gets CtrlFloorHeating. Any other type
                    // sends nothing, though the temperature is still stored below.
                    if (device.getType() == DeviceDao.DEV_TYPE_AIRCON
                            || device.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB) {

                        CtrlAirCondition ctrlAirCondition = new CtrlAirCondition(device);
                        ctrlAirCondition.setTemperature(temperature);
                        ControllerManager.getInstance().excute(ctrlAirCondition);
                    } else if (device.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING) {

                        CtrlFloorHeating floorHeating = new CtrlFloorHeating(device);
                        floorHeating.setTemperature(temperature);
                        ControllerManager.getInstance().excute(floorHeating);
                    }

                    device.setTemperature(temperature);
                }
            });

            floorheatViewHolder.imgFloorheatSw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sw turns any nonzero state into 1, and sw ^ 1 flips it. A stored 3 gives sw
                    // 1, so the command switches heating off and 0 is stored. A stored 0 gives sw
                    // 0, so it switches on and 1 is stored.
                    int sw = device.getSw() != 0 ? 1 : 0;
                    CtrlFloorHeating floorHeating = new CtrlFloorHeating(device);
                    floorHeating.setSwitcher((sw ^ 1) != 0);
                    ControllerManager.getInstance().excute(floorHeating);
                    device.setSw(sw ^ 1);
                    // The new state is written to the DeviceDb and saved through DeviceInfoDao
                    // right after the command is handed to ControllerManager.
                    DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
                    //更新本地数据
                    deviceInfoDao.update(device);

                    // The row is redrawn in place from the new switch value rather than through
                    // notifyDataSetChanged.
                    if(device.getSw() != 0 ){
                        floorheatViewHolder.imgFloorheatSw.setImageResource(R.drawable.img_sw_on);
                        floorheatViewHolder.imgFloorheat.setImageResource(R.drawable.ic_floor_heating_pre);
                        floorheatViewHolder.tvFloorheatName.setTextColor(ContextCompat.getColor(context,
                                R.color.online_text_color));
                    }else {
                        floorheatViewHolder.imgFloorheatSw.setImageResource(R.drawable.btn_power_off);
                        floorheatViewHolder.imgFloorheat.setImageResource(R.drawable.ic_floor_heating_nor);
                        floorheatViewHolder.tvFloorheatName.setTextColor(ContextCompat.getColor(context,
                                R.color.offline_text_color));
                    }

                    // (sw ^ 1) != 0 is the new switch state, the same test the bind uses for this
                    // flag.
                    floorheatViewHolder.floorHeatTempView
                            .setDisable((sw ^ 1) != 0);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return floorheatList.size();
    }

    /**
     * Sets both the switch icon and the heater icon from one flag.
     */
    private void setPowerIcon(boolean isPower,ImageView bkImageView,ImageView floorheat){

        if (isPower) {
            bkImageView.setImageResource(R.drawable.img_sw_on);
            floorheat.setImageResource(R.drawable.ic_floor_heating_pre);
        }else {
            bkImageView.setImageResource(R.drawable.btn_power_off);
            floorheat.setImageResource(R.drawable.ic_floor_heating_nor);
        }
    }


    /**
     * 订阅主线程消息,处理回调的设备的状态
     */
    public void onEventMainThread(EventInfo info) {
        // Invoked by EventBus on the main thread. An event with a null type, or any type other
        // than the two status actions, is ignored.
        List<DeviceDb> dataList = null;
        if(info.getEventType() == null) {
            return;
        }
        if(info.getEventType().equals(EventInfo.ACTION_UPDATE_DEVICE_STATUS)) {
            if(info.getEventObj() != null) {
                Object objData = info.getEventObj();
                // For ACTION_UPDATE_DEVICE_STATUS a payload that is not a List stops handling. The
                // unchecked cast expects DeviceDb items.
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
                // Here a payload that is not a List leaves dataList null, so the loop is skipped.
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
        for (int i = 0 ; i < floorheatList.size() ; i ++) {
            final DeviceDb deviceDb = floorheatList.get(i);
            // Ids are compared after trimming both sides, and only the first matching row is
            // updated because of the break.
            if (deviceDb.getDevId().trim().equals(device.getDevId().trim())) {
                deviceDb.setSw(device.getSw());
                // The incoming temperature is clamped before it is stored. A value below
                // MIN_TEMPERATURE_VALUE is stored as MIN_TEMPERATURE_VALUE, so an out-of-range
                // report never reaches the row.
                deviceDb.setTemperature(clampTemp(device.getTemperature()));
                deviceDb.setWind(device.getWind());
                deviceDb.setMode(device.getMode());
                deviceDb.setColor(device.getColor());
                deviceDb.setStatus(device.getStatus());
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
                floorheatList.set(i,deviceDb);
                notifyDataSetChanged();
                break;
            }
        }
    }



    /**
     * Clamps to the inclusive range 16..30 and returns the result; values inside the range pass
     * unchanged.
     */
    private int clampTemp(int temper) {
        // The bounds come from Constans. A value below the minimum becomes the minimum, a value
        // above the maximum becomes the maximum, and any other value is returned as it is.
        if (temper < Constans.MIN_TEMPERATURE_VALUE) {
            temper = Constans.MIN_TEMPERATURE_VALUE;
        }else if (temper > Constans.MAX_TEMPERATURE_VALUE) {
            temper = Constans.MAX_TEMPERATURE_VALUE;
        }

        return temper;
    }
}
