/*
 * Shows one card per air-conditioning device in a RecyclerView and turns taps on a card into
 * control commands. Each control click builds a CtrlAirCondition or CtrlFloorHeating for the bound
 * DeviceDb and passes it to ControllerManager.getInstance().excute. It then writes the new value
 * back into the same DeviceDb object held in airconList, so a later rebind shows the value that
 * was sent. Status updates arrive through EventBus, are merged into matching list items by
 * updateDataList, and redraw the list. Temperatures are held within the Constans minimum and
 * maximum by clampTemp, both on display and on every command sent.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortatra.common.ControllerManager;
import com.dortatra.dao.DeviceInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.activity.SetTimeListActivity;
import com.dortatra.engtuner.holder.AirconViewHolder;
import com.dortatra.engtuner.view.SelectButtonView;
import com.dortatra.engtuner.view.TempView;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.ctrl.CtrlAirCondition;
import com.dortatra.smartutils.ctrl.CtrlFloorHeating;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.util.CommonUtils;
import com.dortatra.util.Constans;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Adapter whose items are DeviceDb entries; the constructor registers it with the default
 * EventBus, so it receives status events as soon as it is built.
 */
public class AirconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private SysApplication mApplication = null;
    private CtrlAirCondition mCtrlAirConition = null;
    /**
     * Backing list shared with the caller: click handlers and updateDataList change its DeviceDb
     * objects in place.
     */
    private List<DeviceDb> airconList;
    /**
     * Room the devices belong to; only its physical id is read, when the timer screen is opened.
     */
    Room room = null;

    public AirconAdapter(Context context, Room room, List<DeviceDb> airconList) {
        this.context = context;
        this.room = room;
        this.airconList = airconList;

        // The application object is cast to SysApplication so the timer button can hand the
        // device's identity to it.
        mApplication = (SysApplication) context.getApplicationContext();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        EventBus.getDefault().register(this);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = getView(R.layout.aircon_view);
        // View.inflate is called with no parent, so the root keeps no layout params from XML; they
        // are set here so each card fills the list width and wraps its height.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AirconViewHolder(view);
    }
    private View getView(int res) {
        return View.inflate(context, res, null);
    }

    /**
     * Redraws one card from the DeviceDb at this position and installs fresh listeners that
     * capture that same DeviceDb, so every tap acts on the list item itself.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AirconViewHolder) {
            AirconViewHolder airconHolder = (AirconViewHolder) holder;
            final DeviceDb device = airconList.get(position);
            System.out.println("zymzymzym===position===" + position + "device.name==" + device.getName() + "airconList.size" + airconList.size());
            // Any non-zero switch value counts as on; the on state is what gets passed to each
            // control view's setDisable.
            boolean isOnOrOff = device.getSw() != 0;

            int temp = device.getTemperature();
            // The stored value is clamped before display, so an out-of-range reading shows as the
            // nearest bound.
            temp = clampTemp(temp);

            int winSpeed = device.getWind();
            // Wind 0 is shown as "auto" and any other speed as its number plus "X", e.g. 2 becomes
            // "2X".
            String wind = winSpeed == 0 ? "auto" : winSpeed + "X";

            // Modes 1 to 4 map to cooling, heating, dehumidify and ventilation; any other value,
            // including 0 and the 5 sent by the auto menu item, keeps the "自动" (auto) label.
            int mode = device.getMode();
            String modeName = "自动";
            switch (mode) {
                case 1:
                    modeName = "制冷";
                    break;
                case 2:
                    modeName = "制热";
                    break;
                case 3:
                    modeName = "除湿";
                    break;
                case 4:
                    modeName = "通风";
                    break;

            }

            airconHolder.airconWindView.setTitle(wind);
            airconHolder.tempView.setTemperature(temp);
            airconHolder.tempView.setDisable(isOnOrOff);
            airconHolder.airconWindView.setDisable(isOnOrOff);
            airconHolder.airconModeView2.setTitle(modeName);
            airconHolder.airconModeView2.setDisable(isOnOrOff);
            airconHolder.tvAirconStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
            // Power toggle: flips the switch value, sends it, stores it, and redraws only this
            // card's icons and enabled states without notifying the adapter.
            airconHolder.imgAirconSw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between 0 and 1 from the current value, so any non-zero value is
                    // treated as on and becomes 0.
                    int newSw = (device.getSw() == 0) ? 1 : 0;
                    CtrlAirCondition ctrlAirConition = new CtrlAirCondition(device);
                    //设置开关
                    ctrlAirConition.setSwitcher(newSw != 0);
                    // The command is built from the device before setSw, so it carries the
                    // device's current state apart from the switch value set on it.
                    ControllerManager.getInstance().excute(ctrlAirConition);
                    device.setSw(newSw);
                    // The switch change is written to the local database as well as to the list
                    // item; the mode, wind and temperature handlers below update only the
                    // in-memory item.
                    new DeviceInfoDao().update(device);
                    //更新界面

                    Log.e("mmmmm===空调控制==", "device.getSw()====" + device.getSw() + "device.devid===" + device.getDevId());
                    if (device.getSw() != 0) {
                        airconHolder.imgAirconSw.setImageResource(R.drawable.img_sw_on);
                        airconHolder.imgAircon.setImageResource(R.drawable.ic_air_pre);
                        airconHolder.tvAirconName.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));

                    } else {
                        airconHolder.imgAirconSw.setImageResource(R.drawable.btn_power_off);
                        airconHolder.imgAircon.setImageResource(R.drawable.ic_air_nor);
                        airconHolder.tvAirconName.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
                    }
                    // Uses the same on-state-to-setDisable mapping as the initial bind, so a
                    // toggled card matches a freshly bound one.
                    airconHolder.airconWindView.setDisable(newSw != 0);
                    airconHolder.airconModeView2.setDisable(newSw != 0);
                    airconHolder.tempView.setDisable(newSw != 0);


                }
            });
            // Re-enabled on every bind because the holder may be recycled from another card.
            airconHolder.imgAirconSw.setEnabled(true);

            // Type 1010 always shows as online.
            if (device.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB) {//该类型始终以在线颜色显示
                airconHolder.tvAirconStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
                airconHolder.tvAirconStatus.setText(context.getResources().getString(R.string.device_online));
            } else {
                String enable;
                // Only Dev_STATUS_eConnected counts as online; every other status value shows the
                // offline text and colour.
                if (device.getStatus() == DeviceDao.Dev_STATUS_eConnected) {
                    enable = context.getResources().getString(R.string.device_online);
                    airconHolder.tvAirconStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
                } else {
                    enable = context.getResources().getString(R.string.device_offline);
                    airconHolder.tvAirconStatus.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
                }

                airconHolder.tvAirconStatus.setText(enable);
            }

            airconHolder.tvAirconName.setText(device.getName());
            Log.e("mmmmm===空调==显示", "device.getSw()====" + device.getSw() + "device.devid===" + device.getDevId());
            // Same icon and name-colour rule as the toggle handler, applied from the stored switch
            // value.
            if (device.getSw() != 0) {
                airconHolder.imgAirconSw.setImageResource(R.drawable.img_sw_on);
                airconHolder.imgAircon.setImageResource(R.drawable.ic_air_pre);
                airconHolder.tvAirconName.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));

            } else {
                airconHolder.imgAirconSw.setImageResource(R.drawable.btn_power_off);
                airconHolder.imgAircon.setImageResource(R.drawable.ic_air_nor);
                airconHolder.tvAirconName.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
            }

            // Opens the timer list for this device.
            airconHolder.btnSetTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Bundle carries nothing; the device id, name, type, box id and the room's
                    // physical id are placed on the application object just before the activity
                    // starts.
                    Bundle bun = new Bundle();
                    mApplication.setDeviceId(device.getDevId());
                    mApplication.setDevName(device.getName());
                    mApplication.setDevType(device.getType());
                    mApplication.setPhysicalId(room.getPhysicalId());
                    mApplication.setBoxId(device.getBoxId());
                    CommonUtils.startActivity(context, SetTimeListActivity.class, bun);
                }
            });


            // Mode button: opens a popup of modes and, on a pick, sends that mode and relabels the
            // button.
            airconHolder.airconModeView2.setOnSelectButtonListenner(new SelectButtonView.OnSelectButtonListenner() {
                @Override
                public void onClick(View view) {
                    final PopupMenu popup = new PopupMenu(context, view);
                    //单击显示的下拉menu
                    MenuInflater inflator = popup.getMenuInflater();
                    inflator.inflate(R.menu.aircon_mode_menu, popup.getMenu());
                    popup.show();
                    /*
                     * 使下拉菜单可显示menu中的icon
                     */
                    try {
                        // PopupMenu keeps its MenuPopupHelper in the private field "mPopup"; it is
                        // read by reflection to turn on menu icons, and if the field is missing or
                        // inaccessible the stack trace is printed and the menu still works, just
                        // without icons.
                        Field mPopup = popup.getClass().getDeclaredField("mPopup");
                        mPopup.setAccessible(true);
                        MenuPopupHelper mHelper = (MenuPopupHelper) mPopup.get(popup);
                        mHelper.setForceShowIcon(true);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each menu item sends a fixed mode code: auto 5, cooling 1, heating
                            // 2, dehumidify 3, ventilation 4; unknown ids do nothing but the click
                            // is still reported as handled.
                            switch (item.getItemId()) {
                                case R.id.mode_auto:
                                    CtrlAirCondition ctrlmodeauto = new CtrlAirCondition(device);
                                    ctrlmodeauto.setMode(5);
                                    ControllerManager.getInstance().excute(ctrlmodeauto);
                                    // Keeps the list item in step with the command, so a later
                                    // rebind shows the new mode.
                                    device.setMode(5);
                                    airconHolder.airconModeView2.setTitle("自动");
                                    break;
                                case R.id.mode_code://设置制冷模式
                                    CtrlAirCondition ctrlmodecode = new CtrlAirCondition(device);
                                    ctrlmodecode.setMode(1);
                                    ControllerManager.getInstance().excute(ctrlmodecode);
                                    device.setMode(1);
                                    airconHolder.airconModeView2.setTitle("制冷");
                                    break;
                                case R.id.mode_hot://设置制热模式
                                    CtrlAirCondition ctrlmodehot = new CtrlAirCondition(device);
                                    ctrlmodehot.setMode(2);
                                    ControllerManager.getInstance().excute(ctrlmodehot);
                                    device.setMode(2);
                                    airconHolder.airconModeView2.setTitle("制热");
                                    break;
                                case R.id.mode_dry://设置除湿模式
                                    CtrlAirCondition ctrlmodedry = new CtrlAirCondition(device);
                                    ctrlmodedry.setMode(3);
                                    ControllerManager.getInstance().excute(ctrlmodedry);
                                    device.setMode(3);
                                    airconHolder.airconModeView2.setTitle("除湿");
                                    break;
                                case R.id.mode_wind://设置通风模式
                                    CtrlAirCondition ctrlmodewind = new CtrlAirCondition(device);
                                    ctrlmodewind.setMode(4);
                                    ControllerManager.getInstance().excute(ctrlmodewind);
                                    device.setMode(4);
                                    airconHolder.airconModeView2.setTitle("通风");
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {

                        }
                    });

                }
            });


            // Wind button: steps to the next speed on each tap and sends it.
            airconHolder.airconWindView.setOnSelectButtonListenner(new SelectButtonView.OnSelectButtonListenner() {
                @Override
                public void onClick(View view) {
                    // Cycles 0, 1, 2, 3 and back to 0; e.g. speed 3 becomes 4, which is over 3, so
                    // it wraps to 0 and is shown as "auto".
                    int windSpeed = device.getWind() + 1;
                    if(windSpeed>3){
                        windSpeed = 0;
                    }
                    String  wind = windSpeed == 0?"auto":windSpeed +"X";
                    CtrlAirCondition ctrlAirConition = new CtrlAirCondition(device);
                    ctrlAirConition.setWindSpeed(windSpeed);
                    ControllerManager.getInstance().excute(ctrlAirConition);
                    ((TextView) view).setText(wind);
                    // The view passed in is cast to TextView for the new label, and the list item
                    // stores the new speed after the command is sent.
                    device.setWind(windSpeed);
                }
            });

            // Both arrows take the same path: clamp the value TempView reports, send it with the
            // controller that matches the device type, then store it.
            airconHolder.tempView.setOnTemperatureListener(new TempView.TemperatureListener() {
                @Override
                public void onTemperatureUp(int temperature) {
                    temperature = clampTemp(temperature);
                    // Air conditioners and sensor-hub devices take an air-conditioning command;
                    // floor heating takes its own controller; any other type sends nothing but
                    // still stores the clamped value.
                    if(device.getType() == DeviceDao.DEV_TYPE_AIRCON||device.getType()==DeviceDao.DEV_TYPE_SENSOR_HUB){
                        CtrlAirCondition ctrlAirConition = new CtrlAirCondition(device);
                        ctrlAirConition.setTemperature(temperature);
                        ControllerManager.getInstance().excute(ctrlAirConition);
                    }else{
                        if(device.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING){
                            CtrlFloorHeating ctrlFloorHeating = new CtrlFloorHeating(device);
                            ctrlFloorHeating.setTemperature(temperature);
                            ControllerManager.getInstance().excute(ctrlFloorHeating);
                        }
                    }
                    device.setTemperature(temperature);
                }

                @Override
                public void onTemperatureDown(int temperature) {
                    // Same clamping and type dispatch as onTemperatureUp, so raising and lowering
                    // obey the same bounds.
                    temperature = clampTemp(temperature);
                    if(device.getType() == DeviceDao.DEV_TYPE_AIRCON||device.getType()==DeviceDao.DEV_TYPE_SENSOR_HUB){
                        CtrlAirCondition ctrlAirConition = new CtrlAirCondition(device);
                        ctrlAirConition.setTemperature(temperature);
                        ControllerManager.getInstance().excute(ctrlAirConition);
                    }else{
                        if(device.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING){
                            CtrlFloorHeating ctrlFloorHeating = new CtrlFloorHeating(device);
                            ctrlFloorHeating.setTemperature(temperature);
                            ControllerManager.getInstance().excute(ctrlFloorHeating);
                        }
                    }

                    device.setTemperature(temperature);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return airconList.size();
    }


    /**
     * EventBus 回调
     *
     * @param event
     */
    public void onEventMainThread(EventInfo event) {

        // Events without a type are ignored; both the update and the sync event carry a List of
        // DeviceDb and are merged the same way.
        if (event.getEventType() == null)
            return;
        // 设备状态更新 回调
        if (event.getEventType().equals(EventInfo.ACTION_UPDATE_DEVICE_STATUS) && event.getEventObj() != null) {
            // The instanceof check keeps the cast from failing on other payloads; the element type
            // is not checked, so list items are assumed to be DeviceDb.
            if (event.getEventObj()  instanceof List) {
                List<DeviceDb> scList = (List<DeviceDb>) event.getEventObj() ;
                if (scList != null)
                    for (DeviceDb info : scList) {
                        updateDataList(info);
                    }
            }
        } else if (event.getEventType().equals(EventInfo.ACTION_SYNC_DEVICE_STATUS) && event.getEventObj() != null) {
            if (event.getEventObj()  instanceof List) {
                List<DeviceDb> scList = (List<DeviceDb>) event.getEventObj() ;
                if (scList != null)
                    for (DeviceDb info : scList) {
                        updateDataList(info);
                    }
            }
        }

    }

    /**
     * Copies the live fields of an incoming DeviceDb onto the list item with the same device id,
     * then redraws the whole list.
     */
    public void updateDataList(DeviceDb dataInfo) {
        if (dataInfo == null)
            return;
        // Linear scan, so each incoming device costs one pass over airconList.
        for (int i = 0; i < airconList.size(); i++) {
            DeviceDb data = airconList.get(i);
            // Ids are compared after trimming, so surrounding spaces on either side do not prevent
            // a match.
            if (data.getDevId().trim().equals(dataInfo.getDevId().trim())) {
                data.setSw(dataInfo.getSw());
                // The incoming temperature is clamped before it is stored, so list items never
                // hold an out-of-range value.
                data.setTemperature(clampTemp(dataInfo.getTemperature()));
                data.setWind(dataInfo.getWind());
                data.setMode(dataInfo.getMode());
                data.setColor(dataInfo.getColor());
                data.setStatus(dataInfo.getStatus());
                // Type-specific fields are copied only for brightness lights, curtains and air
                // sensors; for every other type only the shared fields are updated.
                if (data.getType() == DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS) {
                    data.setBrightness(dataInfo.getBrightness());
                } else if (data.getType() == DeviceDao.DEV_TYPE_CURTAIN) {
                    data.setCurtainState(dataInfo.getCurtainState());
                } else if (data.getType() == DeviceDao.DEV_TYPE_AIR_RADIO) {
                    data.setVOC(dataInfo.getVOC());
                    data.setPM25(dataInfo.getPM25());
                    data.setHumidity(dataInfo.getHumidity());
                    data.setCO2(dataInfo.getCO2());
                    data.setTEMP(dataInfo.getTEMP());
                }
                airconList.set(i, data);

                // Stops at the first matching id, so if the list held the same id twice only the
                // first item would be updated; a whole-list refresh runs once per matched device
                // in an event.
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Limits a temperature to the Constans range; e.g. with a range of 16 to 30, 35 becomes 30, 10
     * becomes 16 and 22 stays 22.
     */
    private int clampTemp(int temperature) {
        if (temperature < Constans.MIN_TEMPERATURE_VALUE) {
            temperature = Constans.MIN_TEMPERATURE_VALUE;
        } else if (temperature > Constans.MAX_TEMPERATURE_VALUE) {
            temperature = Constans.MAX_TEMPERATURE_VALUE;
        }
        return temperature;
    }
}
