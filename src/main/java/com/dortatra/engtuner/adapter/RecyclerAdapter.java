/*
 * Shows one room's devices in a RecyclerView and turns taps on each row into device commands. The
 * constructor keeps only supported device types and filters the room's scenes. getItemCount,
 * getItemViewType and onBindViewHolder share one position mapping: unless room.getIsIp2Zigbee()
 * returns 1, position 0 is a scene header and device rows are shifted by one. onBindViewHolder
 * hands device rows to onSeletcViewHolder, whose listeners send commands through ControllerManager
 * and change the DeviceDb objects held in devList. Switch toggles also persist the device and post
 * an EventInfo on EventBus; the adapter subscribes to these itself, so onEventMainThread feeds
 * updateDataList, which merges fresh state into devList and refreshes every row.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dortatra.common.ControllerManager;
import com.dortatra.common.SceneManager;
import com.dortatra.dao.DeviceInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.activity.BoxDetailActivity;
import com.dortatra.engtuner.activity.SetTimeListActivity;
import com.dortatra.engtuner.activity.ShowAllSceneActivity;
import com.dortatra.engtuner.holder.AirconViewHolder;
import com.dortatra.engtuner.holder.CurtainViewHolder;
import com.dortatra.engtuner.holder.DimLightViewHolder;
import com.dortatra.engtuner.holder.FloorheatViewHolder;
import com.dortatra.engtuner.holder.FreshAirViewHolder;
import com.dortatra.engtuner.holder.LightViewHolder;
import com.dortatra.engtuner.holder.SceneViewHolder;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.view.BrightnessView;
import com.dortatra.engtuner.view.SelectButtonView;
import com.dortatra.engtuner.view.TempView;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.ctrl.CtrlAirCondition;
import com.dortatra.smartutils.ctrl.CtrlCurtain;
import com.dortatra.smartutils.ctrl.CtrlFloorHeating;
import com.dortatra.smartutils.ctrl.CtrlFreshAir;
import com.dortatra.smartutils.ctrl.CtrlLight;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.entity.Scene;
import com.dortatra.util.CommonUtils;
import com.dortatra.util.Constans;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the generic RecyclerView.ViewHolder so one adapter can return all the holder classes
 * created below. Each bind casts the holder back to the class that onCreateViewHolder chose for
 * the same view type, so the two methods must keep their type-to-holder pairing in step.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Application object cast in the constructor. Click handlers write the selected box id,
     * physical id and device details into it before starting the next activity.
     */
    private SysApplication mApplication = null;

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Source of the devices and scenes, and of the getIsIp2Zigbee flag that decides whether
     * position 0 is the scene header. It is also passed as a Parcelable under the key room to the
     * show-all-scenes screen.
     */
    Room room = null;
    /**
     * Devices of the supported types only, in the room's order. These exact objects are bound to
     * rows, captured by listeners and mutated both by those listeners and by updateDataList.
     */
    List<DeviceDb> devList = new ArrayList<>();
    /**
     * Room scenes left after the name filter in the constructor; stays null when the room returns
     * no scene list.
     */
    private List<Scene> sceneList;
    /**
     * Scene names as last built by the header bind. The grid click handler turns a tapped grid
     * index into a name through this array, so it must stay in the same order as the grid
     * adapter's data.
     */
    String[] sceneNames;

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     * SENSORHUB_VIEW_TYPE reuses the air conditioner layout and holder, and NO_VIEW_TYPE has no
     * layout, so onCreateViewHolder returns null for it.
     */
    private final int SCENE_VIEW_TYPE = 0;
    private final int AIRCON_VIEW_TYPE = 1;
    private final int DIMLIGHT_VIEW_TYPE = 2;
    private final int LIGHT_VIEW_TYPE = 3;
    private final int CURTAIN_VIEW_TYPE = 4;
    private final int FRESHAIR_VIEW_TYPE = 5;
    private final int FLOORHEAT_VIEW_TYPE = 6;
    private final int SENSORHUB_VIEW_TYPE = 7;
    private final int NO_VIEW_TYPE = 8;

    /**
     * Requires a non-null room whose device list is non-null. Filters devices, then filters
     * scenes, then caches the application and inflater and finally registers for events, so
     * devList is already filled when updateDataList can first be reached through an event.
     */
    public RecyclerAdapter(Context context, Room room) {
        this.context = context;
        this.room = room;
        // Keeps only the device types that getItemViewType maps to a layout; any other type is
        // dropped here, so no row ever needs a layout for it. Type 2010 is admitted together with
        // the sensor hub type and is shown with the same layout.
        for (DeviceDb dev : room.getDeviceList()) {
            int deviceType = dev.getType();
            if (deviceType == DeviceDao.DEV_TYPE_AIRCON) {
                devList.add(dev);
            } else if (deviceType == DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS) {
                devList.add(dev);
            } else if (deviceType == DeviceDao.DEV_TYPE_LIGHT) {
                devList.add(dev);
            } else if (deviceType == DeviceDao.DEV_TYPE_CURTAIN) {
                devList.add(dev);
            } else if (deviceType == DeviceDao.DEV_TYPE_FRESH_AIR) {
                devList.add(dev);
            } else if (deviceType == DeviceDao.DEV_TYPE_FLOOR_HEATING) {
                devList.add(dev);
            } else if (deviceType == DeviceDao.DEV_TYPE_SENSOR_HUB || deviceType == 2010) {
                devList.add(dev);
            }
        }

        // This local list shadows the field until the assignment after the filter. A null or empty
        // list skips the filtering and is stored as it is.
        List<Scene> sceneList = room.getSceneList();
        if (sceneList != null && sceneList.size() != 0) {
            // Loops over a copy because removing from the list that a for-each loop is walking
            // would throw ConcurrentModificationException; the removals themselves go to the list
            // that room.getSceneList() returned.
            List<Scene> copySceneList = new ArrayList<>();
            copySceneList.addAll(sceneList);
            for (Scene scene : copySceneList) {
                String sceneName = scene.getSceneName();
                // A scene whose name contains either of the two fixed substrings is removed, so it
                // never appears in the header grid. Example: of three scenes where one name
                // contains the first substring, two remain.
                if (sceneName.contains("回家") || sceneName.contains("离家")) {
                    sceneList.remove(scene);
                }
            }
        }
        this.sceneList = sceneList;

        // The application context must be a SysApplication; any other Application class makes this
        // cast throw ClassCastException.
        mApplication = (SysApplication) this.context.getApplicationContext();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Subscribes this adapter so onEventMainThread receives posted EventInfo objects,
        // including the ones its own toggle handlers post.
        EventBus.getDefault().register(this);
    }

    /**
     * Maps a position to a view type with the same offset as getItemCount and onBindViewHolder.
     * Example with the header present and devList holding a light and a curtain: position 0 gives
     * SCENE_VIEW_TYPE, 1 gives LIGHT_VIEW_TYPE and 2 gives CURTAIN_VIEW_TYPE. When
     * getIsIp2Zigbee() returns 1 there is no header and position 0 gives LIGHT_VIEW_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        DeviceDb dev = null;
        if (room.getIsIp2Zigbee() != 1) {
            if (position == 0) {
                return SCENE_VIEW_TYPE;
            }
            dev = devList.get(position - 1);
        } else {
            dev = devList.get(position);
        }
        // This chain mirrors the constructor's filter, so the devices kept in devList resolve to a
        // real layout; NO_VIEW_TYPE is only the fallback for a type outside that set.
        if (dev.getType() == DeviceDao.DEV_TYPE_AIRCON) {
            return AIRCON_VIEW_TYPE;
        } else if (dev.getType() == DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS) {
            return DIMLIGHT_VIEW_TYPE;
        } else if (dev.getType() == DeviceDao.DEV_TYPE_LIGHT) {
            return LIGHT_VIEW_TYPE;
        } else if (dev.getType() == DeviceDao.DEV_TYPE_CURTAIN) {
            return CURTAIN_VIEW_TYPE;
        } else if (dev.getType() == DeviceDao.DEV_TYPE_FRESH_AIR) {
            return FRESHAIR_VIEW_TYPE;
        } else if (dev.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING) {
            return FLOORHEAT_VIEW_TYPE;
        } else if (dev.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB || dev.getType() == 2010) {
            return SENSORHUB_VIEW_TYPE;
        }
        return NO_VIEW_TYPE;
    }

    /**
     * Inflates the layout for a view type and wraps it in the matching holder. Air conditioner and
     * sensor hub rows share aircon_view and AirconViewHolder, which is why onSeletcViewHolder
     * treats both types in one branch.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        if (viewType == SCENE_VIEW_TYPE) {
            view = getView(R.layout.scene_view);
            // View.inflate with a null parent leaves the root view without RecyclerView layout
            // params, so width MATCH_PARENT and height WRAP_CONTENT are set explicitly; every
            // branch repeats this for its own layout.
            RecyclerView.LayoutParams sceneParam = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(sceneParam);
            return new SceneViewHolder(view);
        } else if (viewType == AIRCON_VIEW_TYPE || viewType == SENSORHUB_VIEW_TYPE) {
            view = getView(R.layout.aircon_view);
            RecyclerView.LayoutParams airconParam = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(airconParam);
            return new AirconViewHolder(view);
        } else if (viewType == DIMLIGHT_VIEW_TYPE) {
            view = getView(R.layout.dimming_light_view);
            RecyclerView.LayoutParams dimLightParam = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(dimLightParam);
            return new DimLightViewHolder(view);
        } else if (viewType == LIGHT_VIEW_TYPE) {
            view = getView(R.layout.light_view);
            RecyclerView.LayoutParams lightParam = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lightParam);
            return new LightViewHolder(view);
        } else if (viewType == CURTAIN_VIEW_TYPE) {
            view = getView(R.layout.curtain_view);
            RecyclerView.LayoutParams curtainParam = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(curtainParam);
            return new CurtainViewHolder(view);
        } else if (viewType == FRESHAIR_VIEW_TYPE) {
            view = getView(R.layout.freshair_view);
            RecyclerView.LayoutParams freshAirParam = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(freshAirParam);
            return new FreshAirViewHolder(view);
        } else if (viewType == FLOORHEAT_VIEW_TYPE) {
            view = getView(R.layout.floorheat_view);
            RecyclerView.LayoutParams floorheatParam = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(floorheatParam);
            return new FloorheatViewHolder(view);
        }
        // Reached only for NO_VIEW_TYPE or an unknown code.
        return null;
    }

    /**
     * Inflates without attaching to a parent, which is why each caller sets layout params itself.
     */
    private View getView(int layoutId) {
        return View.inflate(context, layoutId, null);
    }

    /**
     * Binds the scene header at position 0 when the room has one; otherwise it finds the device
     * with the shared offset and passes the adapter position on to onSeletcViewHolder, which uses
     * it to work out the view type again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DeviceDb dev = null;
        if (room.getIsIp2Zigbee() != 1) {
            if (position == 0) {
                SceneViewHolder sceneViewHolder = (SceneViewHolder) holder;
                // With a null or empty scene list the grid is left without an adapter, but the
                // configure button below is still wired.
                if (sceneList != null && sceneList.size() != 0) {

                    // The show-all button is made visible only for more than three scenes, so four
                    // scenes show it and three do not. Its tap opens ShowAllSceneActivity with the
                    // room under the key room.
                    if (sceneList.size() > 3) {
                        sceneViewHolder.showAllScene.setVisibility(View.VISIBLE);
                        sceneViewHolder.showAllScene.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ShowAllSceneActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("room", room);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        });
                    }

                    // Builds one map per scene name under the key scene, which SimpleAdapter binds
                    // to the R.id.scene text view of item_scene; grid index i therefore shows
                    // sceneNames[i].
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                    final List<String> sceneNameList = new ArrayList<String>();
                    for (int i = 0; i < sceneList.size(); i++) {
                        sceneNameList.add(sceneList.get(i).getSceneName());
                    }
                    //把场景名字放到数组里面
                    if (sceneNameList.size() != 0) {
                        // The array is replaced only when there is at least one name, and it is
                        // filled from sceneList in order, keeping it aligned with the grid data
                        // built just after.
                        sceneNames = new String[sceneNameList.size()];
                        sceneNameList.toArray(sceneNames);
                    }
                    if (sceneNames != null && sceneNames.length > 0) {
                        for (int i = 0; i < sceneNames.length; i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("scene", sceneNames[i]);
                            list.add(map);
                        }
                    }
                    SimpleAdapter adapter = new SimpleAdapter(context,
                            list, R.layout.item_scene, new String[]{"scene"},
                            new int[]{R.id.scene});
                    // Single choice mode lets the grid mark at most one scene at a time.
                    sceneViewHolder.sceneGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                    sceneViewHolder.sceneGridView.setAdapter(adapter);

                    sceneViewHolder.sceneGridView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // This position is the grid index, not the adapter position.
                                    // Every scene whose name equals the tapped name is run, so
                                    // same-named scenes all run: with names A, B, B, tapping grid
                                    // index 1 invokes both B scenes.
                                    String sceneName = sceneNames[position];
                                    SceneManager sceneManager = SceneManager.getInstance();
                                    for (int i = 0; i < sceneList.size(); i++) {
                                        Scene scene = sceneList.get(i);
                                        if (sceneName.equals(scene.getSceneName())) {
                                            sceneManager.invokeSceneMode(scene);
                                        }
                                    }
                                }
                            });

                }

                // Wired whenever the header is bound, even with no scenes. At click time the room
                // flag is checked again: an ip2zigbee room only shows a toast; otherwise the
                // room's box id and physical id are stored in the application and
                // BoxDetailActivity starts with the box id under the key boxid.
                sceneViewHolder.btnConfig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (room.getIsIp2Zigbee() == 1) {
                            Pop.popToast(context, R.string.dev_switch);
                        } else {
                            String boxId = room.getBoxId();
                            mApplication.setBoxId(boxId);
                            mApplication.setPhysicalId(room.getPhysicalId());
                            Bundle bundle = new Bundle();
                            bundle.putString("boxid", boxId);
                            CommonUtils.startActivity(context, BoxDetailActivity.class, bundle);
                        }
                    }
                });

                // The header row has no device, so binding ends here and onSeletcViewHolder is not
                // called.
                return;
            }
            // Position 1 maps to devList index 0 because the header takes position 0.
            dev = devList.get(position - 1);
        } else {
            dev = devList.get(position);
        }
        onSeletcViewHolder(holder, position, dev);
    }

    /**
     * Adds one for the header unless getIsIp2Zigbee() returns 1; five devices give six items with
     * the header and five without. The header is counted even when the scene list is empty.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (room.getIsIp2Zigbee() != 1) {
            size = devList.size() + 1;
        } else {
            size = devList.size();
        }
        return size;
    }

    /**
     * Fills the holder for one device and attaches its listeners. The holder must be the class
     * created for getItemViewType(position), so position must be the adapter position of this
     * bind. Every listener captures this dev, which is the instance held in devList, so changes
     * merged by updateDataList are seen by the next click.
     */
    private void onSeletcViewHolder(RecyclerView.ViewHolder holder, int position, final DeviceDb dev) {
        if (getItemViewType(position) == AIRCON_VIEW_TYPE || getItemViewType(position) == SENSORHUB_VIEW_TYPE) {
            int isOn = 0;
            // windTitle stays auto when wind is 0, and modeTitle keeps its default for mode codes
            // outside 1 to 4; the numeric defaults are all overwritten from dev below.
            int temper = 0, wind = 0, mode = 1;
            String windTitle = "auto";
            String modeTitle = "自动";

            final AirconViewHolder viewHolder = (AirconViewHolder) holder;
            viewHolder.tvAirconName.setText(dev.getName());
            isOn = dev.getSw();
            temper = dev.getTemperature();
            wind = dev.getWind();
            mode = dev.getMode();

            // Only the displayed value is clamped into the Constans range; dev keeps its raw
            // temperature here.
            temper = clampTemp(temper);

            // Wind 0 is shown as auto and any other value n as nX, so 2 becomes 2X.
            if (wind != 0) {
                windTitle = wind + "X";
            }

            // Codes 1 to 4 have their own labels. Any other code, including 5, which the mode menu
            // sends and labels with the same text as the default, keeps the default label.
            switch (mode) {
                case 1:
                    modeTitle = "制冷";
                    break;
                case 2:
                    modeTitle = "制热";
                    break;
                case 3:
                    modeTitle = "除湿";
                    break;
                case 4:
                    modeTitle = "通风";
                    break;
                default:
                    break;
            }

            viewHolder.airconWindView.setTitle(windTitle);
            viewHolder.tempView.setTemperature(temper);
            // Each control receives true exactly when the device is switched on; the toggle
            // handler below reapplies this rule after a change.
            viewHolder.tempView.setDisable(isOn != 0);
            viewHolder.airconWindView.setDisable(isOn != 0);
            viewHolder.airconModeView2.setTitle(modeTitle);
            viewHolder.airconModeView2.setDisable(isOn != 0);
            viewHolder.imgAirconSw.setEnabled(true);
            // Type 1010 rows always show as online.
            if (dev.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB) {
                viewHolder.tvAirconStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
                viewHolder.tvAirconStatus.setText(context.getResources().getString(R.string.device_online));
            } else {
                // For every type except the sensor hub constant, only a status equal to
                // DeviceDao.Dev_STATUS_eConnected shows online; all other statuses show offline
                // with the offline color.
                String airconStatuString = "";
                //状态4表示在线
                if (dev.getStatus() == DeviceDao.Dev_STATUS_eConnected) {
                    airconStatuString = context.getResources().getString(R.string.device_online);
                    viewHolder.tvAirconStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
                } else {
                    airconStatuString = context.getResources().getString(R.string.device_offline);
                    viewHolder.tvAirconStatus.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
                }
                viewHolder.tvAirconStatus.setText(airconStatuString);
            }

            // Any non-zero getSw() value counts as on for the switch and device icons.
            if (dev.getSw() != 0) {
                viewHolder.imgAirconSw.setImageResource(R.drawable.img_sw_on);
                viewHolder.imgAircon.setImageResource(R.drawable.ic_air_pre);
            } else {
                viewHolder.imgAirconSw.setImageResource(R.drawable.btn_power_off);
                viewHolder.imgAircon.setImageResource(R.drawable.ic_air_nor);
            }

            // Stores the device's id, name, type and box id plus the room's physical id in the
            // application, then opens SetTimeListActivity with an empty bundle.
            viewHolder.btnSetTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    mApplication.setDeviceId(dev.getDevId());
                    mApplication.setDevName(dev.getName());
                    mApplication.setDevType(dev.getType());
                    mApplication.setPhysicalId(room.getPhysicalId());
                    mApplication.setBoxId(dev.getBoxId());
                    CommonUtils.startActivity(context, SetTimeListActivity.class, bundle);
                }
            });

            viewHolder.imgAirconSw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the state from dev at click time rather than at bind time, so repeated
                    // taps alternate even before any rebind.
                    boolean bOn = true;
                    int sw = dev.getSw();
                    if (sw != 0) {
                        bOn = true;
                    } else {
                        bOn = false;
                    }

                    CtrlAirCondition ctlAirCondition = new CtrlAirCondition(dev);
                    // The command asks for the opposite of the current state and is dispatched
                    // before the local model changes.
                    ctlAirCondition.setSwitcher(!bOn);
                    ControllerManager.getInstance().excute(ctlAirCondition);
                    // XOR with 1 flips the flag: on gives 0 and off gives 1, and any non-zero
                    // stored value also becomes 0.
                    sw = (bOn ? 1 : 0) ^ 1;
                    dev.setSw(sw);
                    //更新最新的空调状态
                    new DeviceInfoDao().update(dev);
                    // After saving, the new state is posted as a one-element list. This adapter
                    // receives it through onEventMainThread, which merges it in updateDataList and
                    // calls notifyDataSetChanged; any other subscriber gets the same update.
                    List<DeviceDb> list = new ArrayList<>();
                    list.add(dev);
                    EventInfo info = new EventInfo(EventInfo.ACTION_UPDATE_DEVICE_STATUS, list);
                    EventBus.getDefault().post(info);
                    // Repaints this row's icons and name color straight away from the new switch
                    // value instead of waiting for a rebind.
                    if (dev.getSw() != 0) {
                        viewHolder.imgAirconSw.setImageResource(R.drawable.img_sw_on);
                        viewHolder.imgAircon.setImageResource(R.drawable.ic_air_pre);
                        viewHolder.tvAirconName.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
                    } else {
                        viewHolder.imgAirconSw.setImageResource(R.drawable.btn_power_off);
                        viewHolder.imgAircon.setImageResource(R.drawable.ic_air_nor);
                        viewHolder.tvAirconName.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
                    }

                    // Reapplies the on/off rule to all three controls with the new value.
                    viewHolder.airconWindView.setDisable(sw != 0);
                    viewHolder.airconModeView2.setDisable(sw != 0);
                    viewHolder.tempView.setDisable(sw != 0);
                }
            });

            viewHolder.airconWindView.setOnSelectButtonListenner(new SelectButtonView.OnSelectButtonListenner() {
                @Override
                public void onClick(View view) {

                    // Cycles wind through 0, 1, 2, 3 and back to 0: any value of 3 or more wraps
                    // to 0 and anything else increments, so 3 becomes 0 and is shown as auto.
                    int wind = dev.getWind();
                    if (wind >= 3)
                        wind = 0;
                    else
                        wind++;
                    String windTitle = "auto";
                    if (wind != 0) {
                        windTitle = wind + "X";
                    }

                    // Sends the new speed, then writes the label into the tapped view, which must
                    // be a TextView for the cast to succeed, and only then stores the value in
                    // dev.
                    CtrlAirCondition ctlAirCondition = new CtrlAirCondition(dev);
                    ctlAirCondition.setWindSpeed(wind);
                    ControllerManager.getInstance().excute(ctlAirCondition);
                    ((TextView) view).setText(windTitle);

                    dev.setWind(wind);
                }
            });

            viewHolder.airconModeView2.setOnSelectButtonListenner(new SelectButtonView.OnSelectButtonListenner() {
                @Override
                public void onClick(View view) {

                    // Builds a fresh mode menu on each tap, anchored to the tapped control.
                    PopupMenu popupMenu = new PopupMenu(context, view);
                    MenuInflater menuInflater = popupMenu.getMenuInflater();
                    menuInflater.inflate(R.menu.aircon_mode_menu, popupMenu.getMenu());
                    popupMenu.show();
                    try {
                        // Reads the support PopupMenu's private mPopup field by reflection to
                        // switch on icons in the menu. A missing or inaccessible field only prints
                        // the stack trace, and the menu then shows without forced icons.
                        Field mField = popupMenu.getClass().getDeclaredField("mPopup");
                        mField.setAccessible(true);
                        MenuPopupHelper mPopuHelper = (MenuPopupHelper) mField.get(popupMenu);
                        mPopuHelper.setForceShowIcon(true);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each menu id maps to one mode code: mode_code 1, mode_hot 2,
                            // mode_dry 3, mode_wind 4 and mode_auto 5, matching the bind labels
                            // for 1 to 4. The command is sent first, then dev and the title
                            // change; returning true marks the click as handled.
                            switch (item.getItemId()) {
                                case R.id.mode_code:
                                    // Declared in the first case and reused by the later ones,
                                    // because all cases share one switch scope.
                                    CtrlAirCondition ctlAirCondition = new CtrlAirCondition(dev);
                                    ctlAirCondition.setMode(1);
                                    ControllerManager.getInstance().excute(ctlAirCondition);
                                    dev.setMode(1);
                                    viewHolder.airconModeView2.setTitle("制冷");
                                    break;
                                case R.id.mode_hot:
                                    ctlAirCondition = new CtrlAirCondition(dev);
                                    ctlAirCondition.setMode(2);
                                    ControllerManager.getInstance().excute(ctlAirCondition);
                                    dev.setMode(2);
                                    viewHolder.airconModeView2.setTitle("制热");
                                    break;
                                case R.id.mode_dry:
                                    ctlAirCondition = new CtrlAirCondition(dev);
                                    ctlAirCondition.setMode(3);
                                    ControllerManager.getInstance().excute(ctlAirCondition);
                                    dev.setMode(3);
                                    viewHolder.airconModeView2.setTitle("除湿");
                                    break;
                                case R.id.mode_wind:
                                    ctlAirCondition = new CtrlAirCondition(dev);
                                    ctlAirCondition.setMode(4);
                                    ControllerManager.getInstance().excute(ctlAirCondition);
                                    dev.setMode(4);
                                    viewHolder.airconModeView2.setTitle("通风");
                                    break;
                                case R.id.mode_auto:
                                    ctlAirCondition = new CtrlAirCondition(dev);
                                    ctlAirCondition.setMode(5);
                                    ControllerManager.getInstance().excute(ctlAirCondition);
                                    dev.setMode(5);
                                    viewHolder.airconModeView2.setTitle("自动");
                                    break;
                            }

                            return true;
                        }
                    });

                    // Dismissing the menu without a choice sends nothing and leaves the mode as it
                    // was.
                    popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu popupMenu) {
                        }
                    });
                }
            });

            // Both directions work the same way: clamp into the Constans range, send through the
            // controller that matches the device type, then store the clamped value in dev.
            viewHolder.tempView.setOnTemperatureListener(new TempView.TemperatureListener() {

                @Override
                public void onTemperatureUp(int temperature) {

                    temperature = clampTemp(temperature);

                    // This holder is bound for air conditioners, sensor hubs and type 2010. A type
                    // 2010 row matches neither branch, so only the stored value changes and no
                    // command is sent.
                    if (dev.getType() == DeviceDao.DEV_TYPE_AIRCON || dev.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB) {
                        CtrlAirCondition ctlAirCondition = new CtrlAirCondition(dev);
                        ctlAirCondition.setTemperature(temperature);
                        ControllerManager.getInstance().excute(ctlAirCondition);
                    } else if (dev.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING) {
                        CtrlFloorHeating ctrlFloorHeating = new CtrlFloorHeating(dev);
                        ctrlFloorHeating.setTemperature(temperature);
                        ControllerManager.getInstance().excute(ctrlFloorHeating);
                    }
                    dev.setTemperature(temperature);
                }

                @Override
                public void onTemperatureDown(int temperature) {

                    // Same steps as onTemperatureUp: clamp, dispatch by type, then store.
                    temperature = clampTemp(temperature);

                    if (dev.getType() == DeviceDao.DEV_TYPE_AIRCON || dev.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB) {
                        CtrlAirCondition ctlAirCondition = new CtrlAirCondition(dev);
                        ctlAirCondition.setTemperature(temperature);
                        ControllerManager.getInstance().excute(ctlAirCondition);
                    } else if (dev.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING) {
                        CtrlFloorHeating ctrlFloorHeating = new CtrlFloorHeating(dev);
                        ctrlFloorHeating.setTemperature(temperature);
                        ControllerManager.getInstance().excute(ctrlFloorHeating);
                    }
                    dev.setTemperature(temperature);
                }
            });
        } else if (getItemViewType(position) == DIMLIGHT_VIEW_TYPE) {
            // Brightness is stored as a device value but shown as a percentage through
            // CommonUtils. A brightness of 0 counts as off for the lamp icon and name color, and
            // any other value counts as on.
            final DimLightViewHolder dimLightViewHolder = (DimLightViewHolder) holder;
            dimLightViewHolder.tvDimLightName.setText(dev.getName());
            int brightness = dev.getBrightness();
            int percent = CommonUtils.brightnessValueToPercent(brightness);
            // brightness改为percent
            dimLightViewHolder.lightBrightnessView.setProgress(percent);
            dimLightViewHolder.imgDimLight.setImageResource(brightness != 0 ? R.drawable.ic_lamp_pre : R.drawable.ic_lamp_dis);
            dimLightViewHolder.tvDimLightName.setTextColor(ContextCompat.getColor(context,
                    brightness != 0 ? R.color.online_text_color : R.color.offline_text_color));
            // Only onStopTrackingTouch sends a command, so dragging the slider sends one command
            // when the finger lifts rather than one per step.
            dimLightViewHolder.lightBrightnessView.setOnBrightnessListenner(new BrightnessView.OnBrightnessListenner() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar, int progress) {
                    // Converts the final percentage back to a device value, sends it, stores it in
                    // dev and sets the icon and name color from that value, 0 meaning off.
                    int brightnessValue = CommonUtils.percentToBrightnessValue(progress);
                    CtrlLight ctlLight = new CtrlLight(dev);
                    ctlLight.setBrightness(brightnessValue);
                    ControllerManager.getInstance().excute(ctlLight);
                    dev.setBrightness(brightnessValue);
                    if (brightnessValue == 0) {
                        dimLightViewHolder.imgDimLight.setImageResource(R.drawable.ic_lamp_dis);
                        dimLightViewHolder.tvDimLightName.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
                    } else {
                        dimLightViewHolder.imgDimLight.setImageResource(R.drawable.ic_lamp_pre);
                        dimLightViewHolder.tvDimLightName.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress) {
                }


                @Override
                public void onMoreClick() {
                }
            });
            dimLightViewHolder.imgDimLightSw.setEnabled(true);

            // Online only when the status equals DeviceDao.Dev_STATUS_eConnected; every other
            // status shows offline.
            String dimLightSwStatuString = "";
            if (dev.getStatus() == DeviceDao.Dev_STATUS_eConnected) {
                dimLightSwStatuString = context.getResources().getString(R.string.device_online);
                dimLightViewHolder.tvDimLightStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
            } else {
                dimLightSwStatuString = context.getResources().getString(R.string.device_offline);
                dimLightViewHolder.tvDimLightStatus.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
            }
            dimLightViewHolder.tvDimLightStatus.setText(dimLightSwStatuString);

        } else if (getItemViewType(position) == LIGHT_VIEW_TYPE) {
            final LightViewHolder lightViewHolder = (LightViewHolder) holder;
            lightViewHolder.tvLightName.setText(dev.getName());
            // Any non-zero switch value drives the on images and online name color; 0 drives the
            // off ones.
            int sw = dev.getSw();
            if (sw != 0) {
                lightViewHolder.imgLightSw.setImageResource(R.drawable.img_sw_on);
                lightViewHolder.imageLight.setImageResource(R.drawable.ic_lamp_pre);
                lightViewHolder.tvLightName.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
            } else {
                lightViewHolder.imgLightSw.setImageResource(R.drawable.btn_power_off);
                lightViewHolder.imageLight.setImageResource(R.drawable.ic_lamp_dis);
                lightViewHolder.tvLightName.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
            }

            lightViewHolder.imgLightSw.setEnabled(true);

            String lightStatuString = "";
            if (dev.getStatus() == DeviceDao.Dev_STATUS_eConnected) {
                lightStatuString = context.getResources().getString(R.string.device_online);
                lightViewHolder.tvLightStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
            } else {
                lightStatuString = context.getResources().getString(R.string.device_offline);
                lightViewHolder.tvLightStatus.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
            }
            lightViewHolder.tvLightStatus.setText(lightStatuString);

            lightViewHolder.imgLightSw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same toggle steps as the air conditioner: send the opposite state, flip the
                    // flag with XOR, save, post, then repaint this row.
                    boolean tmpOn = dev.getSw() != 0;

                    CtrlLight ctlLight = new CtrlLight(dev);
                    ctlLight.setSwitcher(!tmpOn);
                    ControllerManager.getInstance().excute(ctlLight);

                    int sw = (tmpOn ? 1 : 0) ^ 1;
                    dev.setSw(sw);

                    //更新灯光状态
                    new DeviceInfoDao().update(dev);
                    // Posting the one-element list brings the change back through
                    // onEventMainThread to updateDataList, which refreshes all rows.
                    List<DeviceDb> list = new ArrayList<>();
                    list.add(dev);
                    EventInfo info = new EventInfo(EventInfo.ACTION_UPDATE_DEVICE_STATUS, list);
                    EventBus.getDefault().post(info);

                    if (sw != 0) {
                        lightViewHolder.imgLightSw.setImageResource(R.drawable.img_sw_on);
                        lightViewHolder.imageLight.setImageResource(R.drawable.ic_lamp_pre);
                        lightViewHolder.tvLightName.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
                    } else {
                        lightViewHolder.imgLightSw.setImageResource(R.drawable.btn_power_off);
                        lightViewHolder.imageLight.setImageResource(R.drawable.ic_lamp_dis);
                        lightViewHolder.tvLightName.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
                    }
                }
            });
        } else if (getItemViewType(position) == CURTAIN_VIEW_TYPE) {
            // The name is split on colons to decide how many curtains the row controls:
            // Living:Study gives two curtains with those titles, and Living gives one. A name with
            // three or more parts matches neither branch and sets no count or titles.
            CurtainViewHolder curtainViewHolder = (CurtainViewHolder) holder;
            String[] names = dev.getName().split(":");
            if (names.length == 1) {
                curtainViewHolder.setCurtainCount(CurtainViewHolder.CURTAIN_COUNT_1);
                curtainViewHolder.setFirstCurtainTitle(names[0]);
            } else if (names.length == 2) {
                curtainViewHolder.setCurtainCount(CurtainViewHolder.CURTAIN_COUNT_2);
                curtainViewHolder.setFirstCurtainTitle(names[0]);
                curtainViewHolder.setSecondCurtainTitle(names[1]);
            }
            // The full unsplit name is still shown as the row title.
            curtainViewHolder.tvCurtainName.setText(dev.getName());
            // All six buttons are enabled on every bind, whatever the curtain count.
            curtainViewHolder.btnFirstCurtainClose.setEnabled(true);
            curtainViewHolder.btnFirstCurtainOpen.setEnabled(true);
            curtainViewHolder.btnFirstCurtainPause.setEnabled(true);
            curtainViewHolder.btnSecondCurtainClose.setEnabled(true);
            curtainViewHolder.btnSecondCurtainOpen.setEnabled(true);
            curtainViewHolder.btnSecondCurtainPause.setEnabled(true);
            String curtainStatuString = "";
            // A status equal to DeviceDao.Dev_STATUS_eConnected also selects the normal curtain
            // icon; every other status gets the disabled icon and offline text.
            if (dev.getStatus() == DeviceDao.Dev_STATUS_eConnected) {
                curtainViewHolder.imgCurtain.setImageResource(R.drawable.ic_curtain_nor);
                curtainStatuString = context.getResources().getString(R.string.device_online);
                curtainViewHolder.tvCurtainStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
            } else {
                curtainViewHolder.imgCurtain.setImageResource(R.drawable.ic_curtain_dis);
                curtainStatuString = context.getResources().getString(R.string.device_offline);
            }
            curtainViewHolder.tvCurtainStatus.setText(curtainStatuString);
            // 动作: 0 暂停, 1 打开, 2 关闭; 第二个参数为窗帘序号
            curtainViewHolder.setOnCurtainListener(new CurtainViewHolder.OnCurtainListener() {
                // Curtain commands carry no local state: nothing in dev changes and the row is not
                // repainted after a tap.
                @Override
                public void onFirstCurtainOpenClick() {
                    CtrlCurtain ctrlCurtain = new CtrlCurtain(dev);
                    ctrlCurtain.set(1, 0);
                    ControllerManager.getInstance().excute(ctrlCurtain);
                }

                @Override
                public void onFirstCurtainPauseClick() {
                    CtrlCurtain ctrlCurtain = new CtrlCurtain(dev);
                    ctrlCurtain.set(0, 0);
                    ControllerManager.getInstance().excute(ctrlCurtain);
                }

                @Override
                public void onFirstCurtainCloseClick() {
                    CtrlCurtain ctrlCurtain = new CtrlCurtain(dev);
                    ctrlCurtain.set(2, 0);
                    ControllerManager.getInstance().excute(ctrlCurtain);
                }

                @Override
                public void onSecondCurtainOpenClick() {
                    CtrlCurtain ctrlCurtain = new CtrlCurtain(dev);
                    ctrlCurtain.set(1, 1);
                    ControllerManager.getInstance().excute(ctrlCurtain);
                }

                @Override
                public void onSecondCurtainPauseClick() {
                    CtrlCurtain ctrlCurtain = new CtrlCurtain(dev);
                    ctrlCurtain.set(0, 1);
                    ControllerManager.getInstance().excute(ctrlCurtain);
                }

                @Override
                public void onSecondCurtainCloseClick() {
                    CtrlCurtain ctrlCurtain = new CtrlCurtain(dev);
                    ctrlCurtain.set(2, 1);
                    ControllerManager.getInstance().excute(ctrlCurtain);
                }
            });
        } else if (getItemViewType(position) == FRESHAIR_VIEW_TYPE) {
            // Reads switch, wind, mode and humidity from dev; bOn is true for any non-zero switch
            // value.
            final FreshAirViewHolder freshAirViewHolder = (FreshAirViewHolder) holder;
            freshAirViewHolder.tvFreshAirName.setText(dev.getName());

            int isOn = 0;
            int wind = 0, mode = 1;
            String windTitle = "auto";
            String modeTitle = "自动";
            String humidityTitle = "自动";
            int humidity = 0;
            humidity = dev.getHumidity();
            isOn = dev.getSw();
            boolean bOn = true;
            if (isOn != 0) {
                bOn = true;
            } else {
                bOn = false;
            }
            wind = dev.getWind();
            mode = dev.getMode();

            // Wind uses the same labels as the air conditioner, 0 as auto and n as nX. At bind the
            // wind control is passed true unconditionally, while the mode and humidity controls
            // follow bOn.
            if (wind != 0) {
                windTitle = wind + "X";
            }
            freshAirViewHolder.freshairModeView1.setTitle(windTitle);
            freshAirViewHolder.freshairModeView1.setDisable(true);

            // Only mode codes 1, 3 and 4 have labels here, and the mode menu below sends only
            // those three codes; other codes keep the default label.
            switch (mode) {
                case 1:
                    modeTitle = "自动模式";
                    break;
                case 3:
                    modeTitle = "外循环";
                    break;
                case 4:
                    modeTitle = "内循环";
                    break;
                default:
                    break;
            }
            freshAirViewHolder.freshairModeView2.setTitle(modeTitle);
            freshAirViewHolder.freshairModeView2.setDisable(bOn);

            // Humidity 1 and 2 have labels, the same two codes the humidifier menu sends; any
            // other value keeps the default.
            switch (humidity) {
                case 1:
                    humidityTitle = "自动加湿";
                    break;
                case 2:
                    humidityTitle = "关闭加湿";
                    break;
            }
            freshAirViewHolder.freshairModeView3.setTitle(humidityTitle);
            freshAirViewHolder.freshairModeView3.setDisable(bOn);

            if (dev.getSw() != 0) {
                freshAirViewHolder.imgFreshAirSw.setImageResource(R.drawable.img_sw_on);
                freshAirViewHolder.imgFreshAir.setImageResource(R.drawable.ic_fresh_air_pre);
                freshAirViewHolder.tvFreshAirName.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
            } else {
                freshAirViewHolder.imgFreshAirSw.setImageResource(R.drawable.btn_power_off);
                freshAirViewHolder.imgFreshAir.setImageResource(R.drawable.ic_fresh_air_nor);
                freshAirViewHolder.tvFreshAirName.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
            }

            freshAirViewHolder.imgFreshAirSw.setEnabled(true);

            String freshAirStatuString = "";
            if (dev.getStatus() == DeviceDao.Dev_STATUS_eConnected) {
                freshAirStatuString = context.getResources().getString(R.string.device_online);
                freshAirViewHolder.tvFreshAirStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
            } else {
                freshAirStatuString = context.getResources().getString(R.string.device_offline);
                freshAirViewHolder.tvFreshAirStatus.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
            }
            freshAirViewHolder.tvFreshAirStatus.setText(freshAirStatuString);

            // Same toggle steps as the other switch rows, through CtrlFreshAir.
            freshAirViewHolder.imgFreshAirSw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean bOn = true;
                    int sw = dev.getSw();
                    if (sw != 0) {
                        bOn = true;
                    } else {
                        bOn = false;
                    }

                    CtrlFreshAir ctlFreshAir = new CtrlFreshAir(dev);
                    ctlFreshAir.setSwitcher(!bOn);
                    ControllerManager.getInstance().excute(ctlFreshAir);

                    sw = (bOn ? 1 : 0) ^ 1;
                    dev.setSw(sw);

                    //更新新风状态
                    new DeviceInfoDao().update(dev);
                    List<DeviceDb> list = new ArrayList<>();
                    list.add(dev);
                    EventInfo info = new EventInfo(EventInfo.ACTION_UPDATE_DEVICE_STATUS, list);
                    EventBus.getDefault().post(info);

                    if (dev.getSw() != 0) {
                        freshAirViewHolder.imgFreshAirSw.setImageResource(R.drawable.img_sw_on);
                        freshAirViewHolder.imgFreshAir.setImageResource(R.drawable.ic_fresh_air_pre);
                        freshAirViewHolder.tvFreshAirName.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
                    } else {
                        freshAirViewHolder.imgFreshAirSw.setImageResource(R.drawable.btn_power_off);
                        freshAirViewHolder.imgFreshAir.setImageResource(R.drawable.ic_fresh_air_nor);
                        freshAirViewHolder.tvFreshAirName.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
                    }

                    // After a toggle all three controls, including the wind control, follow the
                    // new switch value.
                    freshAirViewHolder.freshairModeView1.setDisable(sw != 0);
                    freshAirViewHolder.freshairModeView2.setDisable(sw != 0);
                    freshAirViewHolder.freshairModeView3.setDisable(sw != 0);
                }
            });

            freshAirViewHolder.freshairModeView1.setOnSelectButtonListenner(new SelectButtonView.OnSelectButtonListenner() {
                @Override
                public void onClick(View view) {

                    // Same 0 to 3 wind cycle as the air conditioner, sent through CtrlFreshAir,
                    // with the label written into the tapped view before the value is stored.
                    int wind = dev.getWind();
                    if (wind >= 3)
                        wind = 0;
                    else
                        wind++;
                    String windTitle = "auto";
                    if (wind != 0) {
                        windTitle = wind + "X";
                    }

                    CtrlFreshAir ctrlFreshAir = new CtrlFreshAir(dev);
                    ctrlFreshAir.setWindSpeed(wind);
                    ControllerManager.getInstance().excute(ctrlFreshAir);
                    ((TextView) view).setText(windTitle);

                    dev.setWind(wind);
                }
            });

            freshAirViewHolder.freshairModeView2.setOnSelectButtonListenner(new SelectButtonView.OnSelectButtonListenner() {
                @Override
                public void onClick(View view) {

                    PopupMenu popupMenu = new PopupMenu(context, view);
                    MenuInflater menuInflater = popupMenu.getMenuInflater();
                    menuInflater.inflate(R.menu.fresh_air_mode2_menu, popupMenu.getMenu());
                    popupMenu.show();
                    try {
                        Field mField = popupMenu.getClass().getDeclaredField("mPopup");
                        mField.setAccessible(true);
                        MenuPopupHelper mPopuHelper = (MenuPopupHelper) mField.get(popupMenu);
                        mPopuHelper.setForceShowIcon(true);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // auto_circulation sends 1, inside_circulation 4 and outside_circulation 3,
                    // the same codes the bind turns into labels.
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.auto_circulation:
                                    CtrlFreshAir ctrlFreshAir = new CtrlFreshAir(dev);
                                    ctrlFreshAir.setMode(1);
                                    ControllerManager.getInstance().excute(ctrlFreshAir);
                                    dev.setMode(1);
                                    freshAirViewHolder.freshairModeView2.setTitle("自动循环");
                                    break;
                                case R.id.inside_circulation:
                                    ctrlFreshAir = new CtrlFreshAir(dev);
                                    ctrlFreshAir.setMode(4);
                                    ControllerManager.getInstance().excute(ctrlFreshAir);
                                    dev.setMode(4);
                                    freshAirViewHolder.freshairModeView2.setTitle("内循环");
                                    break;
                                case R.id.outside_circulation:
                                    ctrlFreshAir = new CtrlFreshAir(dev);
                                    ctrlFreshAir.setMode(3);
                                    ControllerManager.getInstance().excute(ctrlFreshAir);
                                    dev.setMode(3);
                                    freshAirViewHolder.freshairModeView2.setTitle("外循环");
                                    break;
                            }

                            return true;
                        }
                    });

                    popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu popupMenu) {
                        }
                    });
                }
            });

            freshAirViewHolder.freshairModeView3.setOnSelectButtonListenner(new SelectButtonView.OnSelectButtonListenner() {
                @Override
                public void onClick(View view) {

                    PopupMenu popupMenu = new PopupMenu(context, view);
                    MenuInflater menuInflater = popupMenu.getMenuInflater();
                    menuInflater.inflate(R.menu.fresh_air_mode3_menu, popupMenu.getMenu());
                    popupMenu.show();
                    try {
                        Field mField = popupMenu.getClass().getDeclaredField("mPopup");
                        mField.setAccessible(true);
                        MenuPopupHelper mPopuHelper = (MenuPopupHelper) mField.get(popupMenu);
                        mPopuHelper.setForceShowIcon(true);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // humidifier_open sends 1 and humidifier_close 2 through setHumidifier, and
                    // the same code is stored with setHumidity, so the bind's humidity labels show
                    // the choice after a rebind.
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.humidifier_open:
                                    CtrlFreshAir ctrlFreshAir = new CtrlFreshAir(dev);
                                    ctrlFreshAir.setHumidifier(1);
                                    ControllerManager.getInstance().excute(ctrlFreshAir);
                                    dev.setHumidity(1);
                                    freshAirViewHolder.freshairModeView3.setTitle("自动加湿");
                                    break;
                                case R.id.humidifier_close:
                                    ctrlFreshAir = new CtrlFreshAir(dev);
                                    ctrlFreshAir.setHumidifier(2);
                                    ControllerManager.getInstance().excute(ctrlFreshAir);
                                    dev.setHumidity(2);
                                    freshAirViewHolder.freshairModeView3.setTitle("关闭加湿");
                                    break;
                            }

                            return true;
                        }
                    });

                    popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu popupMenu) {
                        }
                    });
                }
            });
        } else if (getItemViewType(position) == FLOORHEAT_VIEW_TYPE) {
            // The switch state sets the switch image, device icon and name color, as in the other
            // toggle rows.
            final FloorheatViewHolder floorHeatViewHolder = (FloorheatViewHolder) holder;
            floorHeatViewHolder.tvFloorheatName.setText(dev.getName());
            // 更改按钮状态
            if (dev.getSw() != 0) {
                floorHeatViewHolder.imgFloorheatSw.setImageResource(R.drawable.img_sw_on);
                floorHeatViewHolder.imgFloorheat.setImageResource(R.drawable.ic_floor_heating_pre);
                floorHeatViewHolder.tvFloorheatName.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
            } else {
                floorHeatViewHolder.imgFloorheatSw.setImageResource(R.drawable.btn_power_off);
                floorHeatViewHolder.imgFloorheat.setImageResource(R.drawable.ic_floor_heating_nor);
                floorHeatViewHolder.tvFloorheatName.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
            }
            floorHeatViewHolder.imgFloorheatSw.setEnabled(true);

            String floorheatStatuString = "";
            if (dev.getStatus() == DeviceDao.Dev_STATUS_eConnected) {
                floorheatStatuString = context.getResources().getString(R.string.device_online);
                floorHeatViewHolder.tvFloorheatStatus.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
            } else {
                floorheatStatuString = context.getResources().getString(R.string.device_offline);
                floorHeatViewHolder.tvFloorheatStatus.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
            }
            floorHeatViewHolder.tvFloorheatStatus.setText(floorheatStatuString);

            // Same toggle steps as the other switch rows, through CtrlFloorHeating.
            floorHeatViewHolder.imgFloorheatSw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean bOn = true;
                    int sw = dev.getSw();
                    if (sw != 0) {
                        bOn = true;
                    } else {
                        bOn = false;
                    }

                    CtrlFloorHeating ctrlFloorHeating = new CtrlFloorHeating(dev);
                    ctrlFloorHeating.setSwitcher(!bOn);
                    ControllerManager.getInstance().excute(ctrlFloorHeating);

                    sw = (bOn ? 1 : 0) ^ 1;
                    dev.setSw(sw);
                    //更新地暖状态
                    new DeviceInfoDao().update(dev);
                    List<DeviceDb> list = new ArrayList<>();
                    list.add(dev);
                    EventInfo info = new EventInfo(EventInfo.ACTION_UPDATE_DEVICE_STATUS, list);
                    EventBus.getDefault().post(info);

                    if (dev.getSw() != 0) {
                        floorHeatViewHolder.imgFloorheatSw.setImageResource(R.drawable.img_sw_on);
                        floorHeatViewHolder.imgFloorheat.setImageResource(R.drawable.ic_floor_heating_pre);
                        floorHeatViewHolder.tvFloorheatName.setTextColor(ContextCompat.getColor(context, R.color.online_text_color));
                    } else {
                        floorHeatViewHolder.imgFloorheatSw.setImageResource(R.drawable.btn_power_off);
                        floorHeatViewHolder.imgFloorheat.setImageResource(R.drawable.ic_floor_heating_nor);
                        floorHeatViewHolder.tvFloorheatName.setTextColor(ContextCompat.getColor(context, R.color.offline_text_color));
                    }
                    // In this row only the temperature control depends on the switch value.
                    floorHeatViewHolder.floorHeatTempView.setDisable(sw != 0);
                }
            });

            // The displayed temperature is clamped into the Constans range, and the control is
            // passed true when the device is on.
            int temper = dev.getTemperature();
            temper = clampTemp(temper);
            floorHeatViewHolder.floorHeatTempView.setTemperature(temper);
            floorHeatViewHolder.floorHeatTempView.setDisable(dev.getSw() != 0);
            // onTemperatureUp always sends through CtrlFloorHeating after clamping, then stores
            // the clamped value in dev.
            floorHeatViewHolder.floorHeatTempView.setOnTemperatureListener(new TempView.TemperatureListener() {
                @Override
                public void onTemperatureUp(int i) {
                    int temperature = clampTemp(i);
                    CtrlFloorHeating ctrlFloorHeating = new CtrlFloorHeating(dev);
                    ctrlFloorHeating.setTemperature(temperature);
                    ControllerManager.getInstance().excute(ctrlFloorHeating);
                    dev.setTemperature(temperature);
                }

                @Override
                public void onTemperatureDown(int i) {
                    int temperature = clampTemp(i);
                    // This holder is bound only for floor heating devices, so of these two
                    // branches the floor heating one is the branch taken.
                    if (dev.getType() == DeviceDao.DEV_TYPE_AIRCON || dev.getType() == DeviceDao.DEV_TYPE_SENSOR_HUB) {
                        CtrlAirCondition ctlAirCondition = new CtrlAirCondition(dev);
                        ctlAirCondition.setTemperature(temperature);
                        ControllerManager.getInstance().excute(ctlAirCondition);
                    } else if (dev.getType() == DeviceDao.DEV_TYPE_FLOOR_HEATING) {
                        CtrlFloorHeating ctrlFloorHeating = new CtrlFloorHeating(dev);
                        ctrlFloorHeating.setTemperature(temperature);
                        ControllerManager.getInstance().excute(ctrlFloorHeating);
                    }
                    dev.setTemperature(temperature);
                }
            });
        }
    }

    /**
     * Called by EventBus on the main thread for each posted EventInfo. Update and sync events with
     * a List payload are handled the same way: every element is cast to DeviceDb and merged. A
     * null event type, a null or non-list payload, or any other event type is ignored; a list
     * element that is not a DeviceDb throws ClassCastException.
     */
    public void onEventMainThread(EventInfo evtInfo) {
        if (evtInfo.getEventType() == null) {
            return;
        } else if (evtInfo.getEventType().equals(EventInfo.ACTION_UPDATE_DEVICE_STATUS) && evtInfo.getEventObj() != null) {
            Object obj = evtInfo.getEventObj();
            if (obj instanceof List) {
                List list = (List) obj;
                if (list != null) {
                    for (Object o : list) {
                        DeviceDb dbDev = (DeviceDb) o;
                        updateDataList(dbDev);
                    }
                }
            } else {
                return;
            }
        } else if (evtInfo.getEventType().equals(EventInfo.ACTION_SYNC_DEVICE_STATUS) && evtInfo.getEventObj() != null) {
            Object obj = evtInfo.getEventObj();
            if (obj instanceof List) {
                List list = (List) obj;
                if (list != null) {
                    for (Object o : list) {
                        DeviceDb dbDev = (DeviceDb) o;
                        updateDataList(dbDev);
                    }
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Finds the first device in devList whose id matches after trimming, so an id with spaces
     * around 12 matches 12. It copies the common state fields plus those for the device's type,
     * then refreshes all rows. A device not in the list, such as one dropped by the constructor,
     * is ignored; both ids must be non-null.
     */
    public void updateDataList(DeviceDb dev) {
        if (dev == null)
            return;
        for (int i = 0; i < devList.size(); i++) {
            DeviceDb dbDev = devList.get(i);
            if (dbDev.getDevId().trim().equals(dev.getDevId().trim())) {
                //说明是同一个设备
                dbDev.setSw(dev.getSw());
                // Temperature is clamped on the way in, so merged values in devList stay within
                // the Constans range.
                dbDev.setTemperature(clampTemp(dev.getTemperature()));
                dbDev.setWind(dev.getWind());
                dbDev.setMode(dev.getMode());
                dbDev.setColor(dev.getColor());
                dbDev.setStatus(dev.getStatus());
                // Brightness, curtain state and the air readings are copied only for the device
                // types that carry them, chosen by the type of the row already in devList.
                if (dbDev.getType() == DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS) {
                    dbDev.setBrightness(dev.getBrightness());
                } else if (dbDev.getType() == DeviceDao.DEV_TYPE_CURTAIN) {
                    dbDev.setCurtainState(dev.getCurtainState());
                } else if (dbDev.getType() == DeviceDao.DEV_TYPE_AIR_RADIO) {
                    dbDev.setVOC(dev.getVOC());
                    dbDev.setPM25(dev.getPM25());
                    dbDev.setHumidity(dev.getHumidity());
                    dbDev.setCO2(dev.getCO2());
                    dbDev.setTEMP(dev.getTEMP());
                }
                // dbDev is already the list element, so set keeps the same instance. When the
                // posted dev is that same instance, as after a toggle in this adapter, the copies
                // change nothing but the refresh below still runs.
                devList.set(i, dbDev);
                // Rebinds every visible row, including the header, not just the changed one.
                notifyDataSetChanged();
                // Stops at the first match, so a later entry with the same id is not updated.
                break;
            }
        }
    }

    /**
     * Limits a value to the inclusive range Constans.MIN_TEMPERATURE_VALUE to
     * Constans.MAX_TEMPERATURE_VALUE: below the minimum gives the minimum, above the maximum gives
     * the maximum, and anything in between is returned unchanged. Used for display, for outgoing
     * commands and when merging updates.
     */
    private int clampTemp(int temperature) {
        if (temperature < Constans.MIN_TEMPERATURE_VALUE)
            temperature = Constans.MIN_TEMPERATURE_VALUE;
        else if (temperature > Constans.MAX_TEMPERATURE_VALUE)
            temperature = Constans.MAX_TEMPERATURE_VALUE;
        return temperature;
    }
}
