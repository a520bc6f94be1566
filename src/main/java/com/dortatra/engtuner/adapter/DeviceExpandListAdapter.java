/*
 * Binds a two-level list of rooms and their devices: each room row shows its scenes in a
 * horizontal strip, and each device row shows controls chosen by the device type. A tap on a
 * control builds a command object from the device record and passes it to the shared
 * ControllerManager. The new value is then written back into the same record in roomList, so later
 * redraws show it. Status pushes arrive through EventBus on the main thread, are merged into
 * matching records by updateDataList, and trigger a redraw. The caller owns the room list, and
 * both control taps and refreshes change it in place.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortatra.common.ControllerManager;
import com.dortatra.common.SceneManager;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.activity.HomePageFragment;
import com.dortatra.engtuner.activity.SceneListActivity;
import com.dortatra.engtuner.activity.SetTimeListActivity;
import com.dortatra.engtuner.activity.VlcVideoActivity;
import com.dortatra.engtuner.view.BrightnessView;
import com.dortatra.engtuner.view.CurtainView;
import com.dortatra.engtuner.view.HorizontalListView;
import com.dortatra.engtuner.view.SelectButtonView;
import com.dortatra.engtuner.view.TempView;
import com.dortatra.entity.Monitor;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.ctrl.CtrlAirCondition;
import com.dortatra.smartutils.ctrl.CtrlCurtain;
import com.dortatra.smartutils.ctrl.CtrlFloorHeating;
import com.dortatra.smartutils.ctrl.CtrlFreshAir;
import com.dortatra.smartutils.ctrl.CtrlLight;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.entity.Scene;
import com.dortatra.util.CommonUtils;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DeviceExpandListAdapter extends BaseExpandableListAdapter  {
    private static final String TAG = DeviceExpandListAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Group position that group and child rows mark as selected; the starting value of -1 matches
     * no position.
     */
    private int selectIndex = -1;
    /**
     * Every handler reads and writes device records through this list by group and child position,
     * so it must be the list the view is showing.
     */
    private List<Room> roomList = null;
    /**
     * Holds the box, physical and device ids, which are set just before the scene list and timer
     * screens are started.
     */
    private SysApplication mApplication = null;
    private HomePageFragment mActivity;

    public DeviceExpandListAdapter(HomePageFragment activity, List<Room> roomList){
        mContext = activity.getActivity();
        this.roomList = roomList;
        mActivity = activity;
        // The cast throws ClassCastException unless the app's application class is SysApplication.
        mApplication = (SysApplication)mContext.getApplicationContext();
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registering here makes EventBus deliver EventInfo posts to onEventMainThread on the main
        // thread.
        EventBus.getDefault().register(this);
    }
    @Override
    public int getGroupCount() {
        return roomList.size();
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // A position past the end returns 0 instead of throwing; getGroup and getChild have no
        // such guard.
        return groupPosition < roomList.size()? roomList.get(groupPosition).getDeviceList().size():0;
    }
    @Override
    public Room getGroup(int groupPosition) {
        return roomList.get(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return roomList.get(groupPosition).getDeviceList().get(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a child id is unique only within its own room.
        return groupPosition;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupHolder;
        // A row is inflated only on first use; a recycled row reuses the holder stored in its tag,
        // so every field below must be set on each bind.
        if(convertView == null){
            groupHolder = new GroupViewHolder();
            convertView=mInflater.inflate(R.layout.room_list_item,null);
            groupHolder.tvRoomName = (TextView) convertView.findViewById(R.id.tvRoomName);
            groupHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            groupHolder.sceneView = (HorizontalListView) convertView.findViewById(R.id.sceneView);
            groupHolder.imgExpand = (ImageView) convertView.findViewById(R.id.imgExpand);
            groupHolder.btnExpand = convertView.findViewById(R.id.btnExpand);
            groupHolder.btnConfig = (ImageView) convertView.findViewById(R.id.btnConfig);
            convertView.setTag(groupHolder);
        }else{
            groupHolder = (GroupViewHolder)convertView.getTag();
        }
        if(groupPosition ==selectIndex){
            convertView.setSelected(true);
        }else{
            convertView.setSelected(false);
        }
        // The title shows the box name and device count, so a box with three devices reads "name
        // (3)".
        int deviceCount = roomList.get(groupPosition).getDeviceList().size();
        final String strPhyisicalId = roomList.get(groupPosition).getPhysicalId();
        // The group status always shows the online text, whatever its devices report.
        groupHolder.tvStatus.setText(mContext.getResources().getString(R.string.device_online));
        groupHolder.tvRoomName.setText(roomList.get(groupPosition).getBoxName() + " (" + deviceCount +")");
        // The filtered list is built on every bind and captured by the click listener, so a tapped
        // position indexes the same filtered list the strip shows. A new strip adapter is also
        // made on each bind.
        final List<Scene> sceneList = getSceneList(groupPosition);
        HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(mContext,sceneList);
        groupHolder.sceneView.setAdapter(adapter);
        if(isExpanded){
            groupHolder.imgExpand.setImageResource(R.drawable.up_arrow_btn);
        }else{
            groupHolder.imgExpand.setImageResource(R.drawable.down_arrow_btn);
        }
        groupHolder.sceneView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Scene scene = sceneList.get(position);
                SceneManager.getInstance().invokeSceneMode(scene);
            }
        });
        groupHolder.btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box id is read at click time, but the physical id was captured when the row
                // was bound. Both are stored on the application before the scene list screen
                // opens.
                String boxId = roomList.get(groupPosition).getBoxId();
                mApplication.setBoxId(boxId);
                mApplication.setPhysicalId(strPhyisicalId);
                CommonUtils.startActivity(mContext, SceneListActivity.class);
            }
        });
        // The scene strip is shown only while the room is expanded and is removed from layout when
        // collapsed.
        if (isExpanded) {
            groupHolder.sceneView.setVisibility(View.VISIBLE);
        } else {
            groupHolder.sceneView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns a new list holding the room's scenes, minus any whose name contains the fixed text
     * below. The room's own list is left unchanged, and an empty room gives an empty list.
     */
    List<Scene> getSceneList(int groupPosition){
        List<Scene> list = roomList.get(groupPosition).getSceneList();
        List<Scene> newList = new ArrayList<Scene>();
        for(Scene scene : list){
            if(!scene.getSceneName().contains("离家")){
                newList.add(scene);
            }
        }
        return newList;
    }
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return super.getChildType(groupPosition, childPosition);
    }
    @Override
    public int getChildTypeCount() {
        return super.getChildTypeCount();
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // The device is looked up before the view is recycled, so the final locals captured by
        // listeners refer to this bind's record.
        ChildViewHolder viewHolder;
        List<DeviceDb> deviceList = roomList.get(groupPosition).getDeviceList();
        final String physicalId = roomList.get(groupPosition).getPhysicalId();
        final DeviceDb device = deviceList.get(childPosition);

        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.room_list_sub_item, null);
            viewHolder.deviceNamePanel = (LinearLayout)convertView.findViewById(R.id.deviceNamePanel);
            viewHolder.deviceSummaryPanel = (LinearLayout)convertView.findViewById(R.id.deviceSummaryPanel);
            viewHolder.imageDeviceSw = (ImageView) convertView.findViewById(R.id.imageDeviceSw);
            // The holder is also stored on the power icon, so its click handler can reach the
            // sibling wind and temperature views through v.getTag().
            viewHolder.imageDeviceSw.setTag(viewHolder);
            viewHolder.tvDevName = (TextView) convertView.findViewById(R.id.tvDevName);
            viewHolder.tvDevStatus = (TextView) convertView.findViewById(R.id.tvDevStatus);
            viewHolder.airconWindView = (SelectButtonView) convertView.findViewById(R.id.airconWindView);
            viewHolder.tempView = (TempView) convertView.findViewById(R.id.tempView);
            viewHolder.lightBrightnessView = (BrightnessView)convertView.findViewById(R.id.lightBrightnessView);
            viewHolder.curtainView = (CurtainView)convertView.findViewById(R.id.curtainView);
            viewHolder.btnConfig = (ImageView) convertView.findViewById(R.id.btnConfig);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        if(groupPosition ==selectIndex){
            convertView.setSelected(true);
        }else{
            convertView.setSelected(false);
        }
        // Any nonzero sw value counts as on, so a device whose sw is 2 shows as on.
        final boolean isOn = device.getSw() != 0;
        final int wind = device.getWind();
        final int temperature = device.getTemperature();

        // A recycled row may still show controls, a background or a click handler from another
        // device type. Everything optional is reset here before the type checks turn back on only
        // what this type needs.
        viewHolder.airconWindView.setVisibility(View.GONE);
        viewHolder.tempView.setVisibility(View.GONE);
        viewHolder.lightBrightnessView.setVisibility(View.GONE);
        viewHolder.lightBrightnessView.setProgress(0);
        viewHolder.curtainView.setVisibility(View.GONE);
        viewHolder.btnConfig.setVisibility(View.GONE);
        viewHolder.imageDeviceSw.setVisibility(View.INVISIBLE);
        viewHolder.deviceSummaryPanel.setVisibility(View.VISIBLE);
        viewHolder.deviceNamePanel.setBackgroundResource(R.color.white);
        viewHolder.deviceNamePanel.setOnClickListener(null);
        viewHolder.deviceNamePanel.setClickable(false);

        // Only these five types get a visible power icon. For other types it stays INVISIBLE, so
        // it keeps its space in the layout.
        if(device.getType() == DeviceDao.DEV_TYPE_AIRCON ||
                device.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB ||
                device.getType() == DeviceDao.DEV_TYPE_LIGHT ||
                device.getType() == DeviceDao.DEV_TYPE_FRESH_AIR ||
                device.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING){
            viewHolder.imageDeviceSw.setVisibility(View.VISIBLE);
            setPowerIcon(device.getSw() != 0, viewHolder.imageDeviceSw);
        }
        // Only these four types show the settings button that opens the timer list.
        if(device.getType() == DeviceDao.DEV_TYPE_AIRCON ||
                device.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB ||
                device.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING ||
                device.getType() == DeviceDao.DEV_TYPE_FRESH_AIR){
            viewHolder.btnConfig.setVisibility(View.VISIBLE);
        }
        if(device.getType() == DeviceDao.DEV_TYPE_AIRCON ||
                device.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB) {
            // The wind button is passed the power state directly; the temperature control gets the
            // same value further down.
            viewHolder.airconWindView.setDisable(isOn);
            viewHolder.airconWindView.setVisibility(View.VISIBLE);
            viewHolder.tempView.setVisibility(View.VISIBLE);
        }else if(device.getType() == DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS){
            // The stored brightness is a device value and is converted to a percent for the
            // slider; onStopTrackingTouch converts it back.
            int brightness = CommonUtils.brightnessValueToPercent(device.getBrightness());
            viewHolder.lightBrightnessView.setVisibility(View.VISIBLE);
            viewHolder.lightBrightnessView.setProgress(brightness);
        }else if(device.getType() == DeviceDao.DEV_TYPE_CURTAIN){
            viewHolder.curtainView.setVisibility(View.VISIBLE);
            // a name of the form "first:second" describes a double curtain
            String[] words = device.getName().split(":");
            // "Main" gives one curtain. "Left:Right" and "A:B:C" both give two curtains titled
            // with the first two parts. A name made only of colons splits to zero parts and leaves
            // the count and titles as the recycled view had them.
            if(words.length == 1){
                viewHolder.curtainView.setCurtainCount(1);
                viewHolder.curtainView.setFirstCurtainTitle(words[0]);
            }else if(words.length >= 2){
                viewHolder.curtainView.setCurtainCount(2);
                viewHolder.curtainView.setFirstCurtainTitle(words[0]);
                viewHolder.curtainView.setSecondCurtainTitle(words[1]);
            }
        }else if(device.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING){
            viewHolder.tempView.setVisibility(View.VISIBLE);
        } else if(device.getType() == DeviceDao.DEV_TYPE_VIDEO){
            viewHolder.deviceSummaryPanel.setVisibility(View.GONE);
            viewHolder.deviceNamePanel.setBackgroundResource(R.drawable.menu_item);
            viewHolder.deviceNamePanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_monitor", new Monitor(device));
                    CommonUtil.startActivity(mContext, VlcVideoActivity.class, bundle);
                }
            });
        }
        // The wind label and temperature are set for every type, even when those views are hidden.
        // Wind 0 shows "auto" and wind 2 shows "2X".
        String windspeedString = wind == 0?"auto":wind + "X";
        viewHolder.airconWindView.setTitle(windspeedString);
        viewHolder.tempView.setTemperature(temperature);
        viewHolder.tempView.setDisable(isOn);

        viewHolder.imageDeviceSw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is fetched again at click time by position, so the toggle starts from
                // the latest sw value, including values merged in by updateDataList.
                DeviceDb devDb = roomList.get(groupPosition).getDeviceList().get(childPosition);
                // The sw value is reduced to 1 for on or 0 for off, and val ^ 1 flips it. For
                // example, sw 5 gives val 1, so the command switches off and sw is stored as 0.
                int val = devDb.getSw() != 0?1:0;
                int type = devDb.getType();
                switch(type){
                    case DeviceDao.DEV_TYPE_LIGHT:
                        CtrlLight c = new CtrlLight(devDb);
                        // Each case sends the command first, then writes the flipped sw back into
                        // the record and redraws only this icon, without a full
                        // notifyDataSetChanged.
                        c.setSwitcher((val ^ 1) != 0);
                        ControllerManager.getInstance().excute(c);
                        roomList.get(groupPosition).getDeviceList().get(childPosition).setSw((val ^ 1));
                        setPowerIcon((val ^ 1) != 0, (ImageView)v);
                        break;
                    case DeviceDao.DEV_TYPE_SENSOR_HUB:
                    case DeviceDao.DEV_TYPE_AIRCON:
                        CtrlAirCondition cc = new CtrlAirCondition(devDb);
                        cc.setSwitcher((val ^ 1) != 0);
                        ControllerManager.getInstance().excute(cc);
                        roomList.get(groupPosition).getDeviceList().get(childPosition).setSw((val ^ 1));
                        setPowerIcon((val ^ 1) != 0, (ImageView)v);
                        // For air conditioners and sensor hubs, the wind and temperature controls
                        // are updated with the new power state right away through the holder
                        // stored on the icon.
                        ChildViewHolder holder = (ChildViewHolder)v.getTag();
                        holder.airconWindView.setDisable((val ^ 1) != 0);
                        holder.tempView.setDisable((val ^ 1) != 0);
                        break;
                    case DeviceDao.DEV_TYPE_FLOOR_HEATING:
                        CtrlFloorHeating fc = new CtrlFloorHeating(devDb);
                        fc.setSwitcher((val ^ 1) != 0);
                        ControllerManager.getInstance().excute(fc);
                        roomList.get(groupPosition).getDeviceList().get(childPosition).setSw((val ^ 1));
                        setPowerIcon((val ^ 1) != 0, (ImageView)v);
                        holder = (ChildViewHolder)v.getTag();
                        holder.airconWindView.setDisable((val ^ 1) != 0);
                        holder.tempView.setDisable((val ^ 1) != 0);
                        break;
                    case DeviceDao.DEV_TYPE_FRESH_AIR:
                        CtrlFreshAir freshAir = new CtrlFreshAir(devDb);
                        freshAir.setSwitcher((val ^ 1) != 0);
                        ControllerManager.getInstance().excute(freshAir);
                        roomList.get(groupPosition).getDeviceList().get(childPosition).setSw((val ^ 1));
                        setPowerIcon((val ^ 1) != 0, (ImageView)v);
                        // Types not listed here, including plain brightness lights, do nothing on
                        // a tap.
                        break;
                }
            }
        });
        // The wind step is always sent as an air-conditioner command and stored on the record,
        // whatever the device type.
        viewHolder.airconWindView.setOnSelectButtonListenner(new SelectButtonView.OnSelectButtonListenner(){
            @Override
            public void onClick(View v) {
                DeviceDb devDb = roomList.get(groupPosition).getDeviceList().get(childPosition);
                // cycle through auto, 1X, 2X, 3X
                int windspeed = devDb.getWind() + 1;
                // Speeds cycle 0, 1, 2, 3 and wrap. From 3 the next value is 4, which becomes 0
                // and shows "auto".
                if(windspeed > 3){
                    windspeed = 0;
                }
                String windspeedString  = windspeed == 0?"auto":windspeed + "X";
                CtrlAirCondition c = new CtrlAirCondition(devDb);
                c.setWindSpeed(windspeed);
                ControllerManager.getInstance().excute(c);
                ((TextView)v).setText(windspeedString);
                roomList.get(groupPosition).getDeviceList().get(childPosition).setWind(windspeed);
            }
        });
        // Both directions send the new temperature to an air-conditioner or floor-heating
        // controller, chosen by the record's type at click time.
        viewHolder.tempView.setOnTemperatureListener(new TempView.TemperatureListener(){
            @Override
            public void onTemperatureUp(int temp) {
                DeviceDb devDb = roomList.get(groupPosition).getDeviceList().get(childPosition);
                if(devDb.getType() == DeviceDao.DEV_TYPE_AIRCON ||
                        devDb.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB) {
                    CtrlAirCondition c = new CtrlAirCondition(devDb);
                    c.setTemperature(temp);
                    ControllerManager.getInstance().excute(c);
                }else if(devDb.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING){
                    CtrlFloorHeating c = new CtrlFloorHeating(devDb);
                    c.setTemperature(temp);
                    ControllerManager.getInstance().excute(c);
                }
                // The temperature is stored on the record for every type, even when no command was
                // sent.
                roomList.get(groupPosition).getDeviceList().get(childPosition).setTemperature(temp);
            }
            @Override
            public void onTemperatureDown(int temp) {
                DeviceDb devDb = roomList.get(groupPosition).getDeviceList().get(childPosition);
                if(devDb.getType() == DeviceDao.DEV_TYPE_AIRCON ||
                        devDb.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB) {
                    CtrlAirCondition c = new CtrlAirCondition(devDb);
                    c.setTemperature(temp);
                    ControllerManager.getInstance().excute(c);
                }else if(devDb.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING) {
                    CtrlFloorHeating c = new CtrlFloorHeating(devDb);
                    c.setTemperature(temp);
                    ControllerManager.getInstance().excute(c);
                }
                roomList.get(groupPosition).getDeviceList().get(childPosition).setTemperature(temp);
            }
        });
        viewHolder.lightBrightnessView.setOnBrightnessListenner(new BrightnessView.OnBrightnessListenner(){
            @Override
            public void onMoreClick() {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar, int progress) {
                // The slider percent is turned back into a device brightness value before sending.
                // That same device value, not the percent, is stored.
                int bright = CommonUtils.percentToBrightnessValue(progress);
                DeviceDb devDb = roomList.get(groupPosition).getDeviceList().get(childPosition);
                CtrlLight c = new CtrlLight(devDb);
                c.setBrightness(bright);
                ControllerManager.getInstance().excute(c);
                roomList.get(groupPosition).getDeviceList().get(childPosition).setBrightness(bright);
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress) {

            }
        });
        // In every handler the first argument to set is 0 for pause, 1 for open and 2 for close.
        // The second is 0 for the first curtain and 1 for the second.
        viewHolder.curtainView.setOnCurtainListener(new CurtainView.OnCurtainListener(){
            @Override
            public void onSecondCurtainPauseClick() {
                DeviceDb devDb = roomList.get(groupPosition).getDeviceList().get(childPosition);
                CtrlCurtain c = new CtrlCurtain(devDb);
                c.set(0,1);
                ControllerManager.getInstance().excute(c);
            }

            @Override
            public void onSecondCurtainOpenClick() {
                DeviceDb devDb = roomList.get(groupPosition).getDeviceList().get(childPosition);
                CtrlCurtain c = new CtrlCurtain(devDb);
                c.set(1,1);
                ControllerManager.getInstance().excute(c);
            }

            @Override
            public void onSecondCurtainCloseClick() {
                DeviceDb devDb = roomList.get(groupPosition).getDeviceList().get(childPosition);
                CtrlCurtain c = new CtrlCurtain(devDb);
                c.set(2,1);
                ControllerManager.getInstance().excute(c);
            }

            @Override
            public void onFirstCurtainPauseClick() {
                DeviceDb devDb = roomList.get(groupPosition).getDeviceList().get(childPosition);
                CtrlCurtain c = new CtrlCurtain(devDb);
                c.set(0,0);
                ControllerManager.getInstance().excute(c);
            }

            @Override
            public void onFirstCurtainOpenClick() {
                DeviceDb devDb = roomList.get(groupPosition).getDeviceList().get(childPosition);
                CtrlCurtain c = new CtrlCurtain(devDb);
                c.set(1,0);
                ControllerManager.getInstance().excute(c);
            }

            @Override
            public void onFirstCurtainCloseClick() {
                DeviceDb devDb = roomList.get(groupPosition).getDeviceList().get(childPosition);
                CtrlCurtain c = new CtrlCurtain(devDb);
                c.set(2,0);
                ControllerManager.getInstance().excute(c);
            }
        });
        viewHolder.btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle is sent empty; the timer screen's ids are placed on the application
                // object just above the start call.
                Bundle bundle = new Bundle();
                // Uses the record captured at bind time, not a fresh lookup by position as the
                // control handlers do.
                mApplication.setDeviceId(device.getDevId());
                mApplication.setDevName(device.getName());
                mApplication.setDevType(device.getType());
                mApplication.setPhysicalId(physicalId);
                mApplication.setBoxId(device.getBoxId());
                CommonUtils.startActivity(mContext, SetTimeListActivity.class, bundle);
            }
        });
        // These run after the type branches, so they apply to every device row regardless of type.
        viewHolder.tvDevName.setText(deviceList.get(childPosition).getName());
        viewHolder.curtainView.setDisable(true);
        viewHolder.lightBrightnessView.setEnabled(true);
        viewHolder.imageDeviceSw.setEnabled(true);
        String msg = "";
        // Sensor hubs always show as online. Other devices show online only when their status
        // equals the connected constant, and offline otherwise.
        if(device.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB){
            msg = mContext.getResources().getString(R.string.device_online);
            viewHolder.tvDevStatus.setTextColor(ContextCompat.getColor(mContext, R.color.online_text_color));
            viewHolder.tvDevStatus.setText(msg);
        }else{
            if(device.getStatus() == DeviceDao.Dev_STATUS_eConnected){
                msg = mContext.getResources().getString(R.string.device_online);
                viewHolder.tvDevStatus.setTextColor(ContextCompat.getColor(mContext, R.color.online_text_color));
            }else {
                msg = mContext.getResources().getString(R.string.device_offline);
                viewHolder.tvDevStatus.setTextColor(ContextCompat.getColor(mContext, R.color.offline_text_color));
            }
            // Video devices always show the online text and color, whatever their status.
            if(device.getType() == DeviceDao.DEV_TYPE_VIDEO){
                viewHolder.tvDevStatus.setText(mContext.getResources().getString(R.string.device_online));
                viewHolder.tvDevStatus.setTextColor(ContextCompat.getColor(mContext, R.color.online_text_color));
            }else{
                viewHolder.tvDevStatus.setText(msg);
            }
        }
        return convertView;
    }

    /**
     * Picks the on or off drawable; used both at bind time and right after a toggle.
     */
    private void setPowerIcon(boolean isOpen, ImageView imageView) {
        if(isOpen){
            imageView.setImageResource(R.drawable.btn_power_on);
        }else{
            imageView.setImageResource(R.drawable.btn_power_off);
        }
    }

    /**
     * Refills the existing list in place, so anyone holding the same list object sees the change.
     * The argument must be a different list object, because clear runs before addAll.
     */
    public void notifyDataSetChanged(List<Room> roomList) {
        this.roomList.clear();
        this.roomList.addAll(roomList);
        notifyDataSetChanged();
    }

    /**
     * Events with no type, no payload, or a payload that is not a List are ignored. Update and
     * sync events are handled the same way.
     */
    public void onEventMainThread(EventInfo info) {
        HyLogger.d(TAG, "==onEventMainThread==");
        if (info.getEventType() == null) {
            return;
        }
        if (info.getEventType().equals(EventInfo.ACTION_UPDATE_DEVICE_STATUS)) {
            if (info.getEventObj() != null) {
                Object obj = info.getEventObj();
                if(!(obj instanceof List)){
                    return;
                }
                // The cast is unchecked, so every element is assumed to be a DeviceDb; anything
                // else throws ClassCastException in the loop.
                List<DeviceDb> deviceList = (List<DeviceDb>)obj;
                if (deviceList != null) {
                    for(DeviceDb deviceDb : deviceList) {
                        // 更新设备状态
                        updateDataList(deviceDb);
                    }
                }
            }
        } else if (info.getEventType().equals(EventInfo.ACTION_SYNC_DEVICE_STATUS)) {
            if (info.getEventObj() != null) {
                // 同步设备状态
                Object obj = info.getEventObj();
                if(!(obj instanceof List)){
                    return;
                }
                List<DeviceDb> deviceList = (List<DeviceDb>)obj;
                if (deviceList != null) {
                    for(DeviceDb deviceDb : deviceList) {
                        // 更新设备状态
                        updateDataList(deviceDb);
                    }
                }
            }
        }
    }
    /**
     * Caches the row views of a room so recycled rows skip findViewById.
     */
    public class GroupViewHolder {
        private TextView tvRoomName;
        private TextView tvStatus;
        private HorizontalListView sceneView;
        private View btnExpand;
        private ImageView imgExpand;
        private ImageView btnConfig;
    }
    /**
     * Caches the views of a device row. The same instance is stored on both the row and its power
     * icon.
     */
    class ChildViewHolder {
        private ImageView imageDeviceSw;
        private TextView tvDevName;
        private TextView tvDevStatus;
        private SelectButtonView airconWindView;
        private TempView tempView;
        private BrightnessView lightBrightnessView;
        private CurtainView curtainView;
        private LinearLayout deviceNamePanel;
        private LinearLayout deviceSummaryPanel;
        private ImageView btnConfig;
    }

    /**
     * Searches every room for records whose trimmed device id matches and copies the live fields
     * into the stored record, keeping its name, type and position.
     */
    public void updateDataList(DeviceDb deviceDb) {
        if(deviceDb == null) return;
        HyLogger.d(TAG, "==updateDataList==");
        for(int i=0; i<roomList.size(); i++) {
            for(int j=0; j<roomList.get(i).getDeviceList().size(); j++) {
                DeviceDb devDb = roomList.get(i).getDeviceList().get(j);
                // Ids are compared after trimming both sides, so a stored id with trailing spaces
                // still matches.
                if(devDb.getDevId().trim().equals(deviceDb.getDevId().trim())) {
                    // 重新设置设备状态
                    devDb.setSw(deviceDb.getSw());
                    devDb.setTemperature(deviceDb.getTemperature());
                    devDb.setWind(deviceDb.getWind());
                    devDb.setMode(deviceDb.getMode());
                    devDb.setColor(deviceDb.getColor());
                    // The type-specific fields are chosen by the stored record's type, not by the
                    // incoming record's type.
                    if(devDb.getType() == DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS) {
                        devDb.setBrightness(deviceDb.getBrightness());
                    }else if(devDb.getType() == DeviceDao.DEV_TYPE_CURTAIN) {
                        devDb.setCurtainState(deviceDb.getCurtainState());
                    }else if(devDb.getType() == DeviceDao.DEV_TYPE_AIR_RADIO) {
                        devDb.setVOC(deviceDb.getVOC());
                        devDb.setPM25(deviceDb.getPM25());
                        devDb.setHumidity(deviceDb.getHumidity());
                        devDb.setCO2(deviceDb.getCO2());
                        devDb.setTEMP(deviceDb.getTEMP());
                    }
                    // Puts back the same object that was changed in place, so the list reference
                    // stays the same.
                    roomList.get(i).getDeviceList().set(j, devDb);
                    // The view is redrawn once for each match, so one event can cause several
                    // redraws.
                    notifyDataSetChanged();
                    HyLogger.d(TAG, "==updateDataList==devName:" + deviceDb.getName());
                    // The break leaves only the inner loop, so a device with the same id in
                    // another room is updated too.
                    break;
                }
            }
        }
    }
}
