/*
 * Shows each curtain device from the list it is given as one row and turns button taps into
 * curtain commands. onCreateViewHolder inflates a row, and onBindViewHolder fills it from the
 * DeviceDb at that position and wires six button handlers, each building a CtrlCurtain for that
 * device and passing it to ControllerManager. Status changes arrive through EventBus:
 * onEventMainThread unpacks a list of DeviceDb and hands each one to updateDataList, which copies
 * fields into the matching list entry and redraws all rows. The list is held by reference, so
 * those updates change the caller's DeviceDb objects as well.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortatra.common.ControllerManager;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.holder.CurtainViewHolder;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.ctrl.CtrlCurtain;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CurtainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int CURTAIN_VIEW_TYPE = 0X01;
    private Context context;
    private List<DeviceDb> curtainList;

    private SysApplication mApplication = null;
    private LayoutInflater mInflater;
    Room room = null;
    List<DeviceDb> devList = new ArrayList<>();
    public static final int CURTAIN_COUNT_1 = 1;
    public static final int CURTAIN_COUNT_2 = 2;
    public int curtainCount = CURTAIN_COUNT_1;
    /**
     * room must be non-null because its device list is read here, and the application context must
     * be a SysApplication or the cast fails. Registering with EventBus at once means status events
     * posted from now on reach onEventMainThread.
     */
    public CurtainAdapter(Context context, Room room , List<DeviceDb> curtainList) {
        this.context = context;
        this.room = room;
        this.curtainList = curtainList;
        devList = this.room.getDeviceList();
        mApplication = (SysApplication) context.getApplicationContext();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        EventBus.getDefault().register(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent leaves the root view with no layout params, so they are set
        // here: full width, height of its content. viewType is not consulted, so every row uses
        // the same layout.
        View view = getView(R.layout.curtain_view);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CurtainViewHolder(view);
    }

    private View getView(int resId) {
        return View.inflate(context, resId, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only CurtainViewHolder rows are filled; any other holder is left as it is.
        if (holder instanceof CurtainViewHolder) {
            final CurtainViewHolder curtainViewHolder = (CurtainViewHolder) holder;
            final DeviceDb device = curtainList.get(position);

            String deviceName = device.getName();
            // The device name decides the layout. "Left:Right" gives two channels titled "Left"
            // and "Right", and a name without ':' gives one. With three or more parts the first
            // two titles are used.
            String[] split = deviceName.split(":");
            if(split.length == 1){
                curtainViewHolder.setCurtainCount(CURTAIN_COUNT_1);
                curtainViewHolder.setFirstCurtainTitle(split[0]);
            }else if(split.length >= 2){
                curtainViewHolder.setCurtainCount(CURTAIN_COUNT_2);
                curtainViewHolder.setFirstCurtainTitle(split[0]);
                curtainViewHolder.setSecondCurtainTitle(split[1]);
            }

            // The row title shows the full unsplit name, so "Left:Right" appears with its colon
            // even though the channels are titled "Left" and "Right".
            curtainViewHolder.tvCurtainName.setText(device.getName());

            // All six buttons are enabled on every bind, whatever the device status set below.
            curtainViewHolder.btnFirstCurtainClose.setEnabled(true);
            curtainViewHolder.btnFirstCurtainOpen.setEnabled(true);
            curtainViewHolder.btnFirstCurtainPause.setEnabled(true);
            curtainViewHolder.btnSecondCurtainClose.setEnabled(true);
            curtainViewHolder.btnSecondCurtainOpen.setEnabled(true);
            curtainViewHolder.btnSecondCurtainPause.setEnabled(true);
            //设置状态
            String status = "";
            // Only Dev_STATUS_eConnected counts as online; every other status value gets the
            // offline icon, text and color.
            if(device.getStatus() == DeviceDao.Dev_STATUS_eConnected){
                curtainViewHolder.imgCurtain.setImageResource(R.drawable.ic_curtain_nor);
                status = context.getResources().getString(R.string.device_online);
                curtainViewHolder.tvCurtainStatus.setTextColor(ContextCompat.getColor(context,
                        R.color.online_text_color));
            }else {
                curtainViewHolder.imgCurtain.setImageResource(R.drawable.ic_curtain_dis);
                status = context.getResources().getString(R.string.device_offline);
                curtainViewHolder.tvCurtainStatus.setTextColor(ContextCompat.getColor(context,
                        R.color.offline_text_color));
            }
            curtainViewHolder.tvCurtainStatus.setText(status);
            //监听控制按钮
            curtainViewHolder.setOnCurtainListener(new CurtainViewHolder.OnCurtainListener() {

                // Each handler builds a fresh CtrlCurtain for the device bound at this moment and
                // sends it through ControllerManager. In set, the first argument is the action and
                // the second the channel, as the handlers use them: open 1, close 2, pause 0;
                // first channel 0, second 1. So onSecondCurtainOpenClick sends set(1, 1) and
                // onFirstCurtainPauseClick sends set(0, 0).
                @Override
                public void onSecondCurtainPauseClick() {
                    CtrlCurtain ctrl = new CtrlCurtain(device);
                    ctrl.set(0, 1);
                    ControllerManager.getInstance().excute(ctrl);
                }

                @Override
                public void onSecondCurtainOpenClick() {
                    CtrlCurtain ctrl = new CtrlCurtain(device);
                    ctrl.set(1, 1);
                    ControllerManager.getInstance().excute(ctrl);
                }

                @Override
                public void onSecondCurtainCloseClick() {
                    CtrlCurtain ctrl = new CtrlCurtain(device);
                    ctrl.set(2, 1);
                    ControllerManager.getInstance().excute(ctrl);
                }

                @Override
                public void onFirstCurtainPauseClick() {
                    CtrlCurtain ctrl = new CtrlCurtain(device);
                    ctrl.set(0, 0);
                    ControllerManager.getInstance().excute(ctrl);
                }

                @Override
                public void onFirstCurtainOpenClick() {
                    CtrlCurtain ctrl = new CtrlCurtain(device);
                    ctrl.set(1, 0);
                    ControllerManager.getInstance().excute(ctrl);
                }

                @Override
                public void onFirstCurtainCloseClick() {
                    CtrlCurtain ctrl = new CtrlCurtain(device);
                    ctrl.set(2, 0);
                    ControllerManager.getInstance().excute(ctrl);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return curtainList.size();
    }
    /**
     * 订阅主线程消息,处理回调的设备的状态
     */
    public void onEventMainThread(EventInfo info) {
        // Invoked by EventBus on the main thread for each posted EventInfo. An event with a null
        // type, or any type other than the two status actions, is ignored.
        List<DeviceDb> dataList = null;
        if(info.getEventType() == null) {
            return;
        }
        if(info.getEventType().equals(EventInfo.ACTION_UPDATE_DEVICE_STATUS)) {
            if(info.getEventObj() != null) {
                Object objData = info.getEventObj();
                // For ACTION_UPDATE_DEVICE_STATUS a payload that is not a List ends handling. The
                // cast is unchecked, so the list is expected to hold only DeviceDb items.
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
                // Here a payload that is not a List leaves dataList null, so the loop below is
                // skipped and nothing changes.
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
        // A null entry in the event list is skipped.
        if(device == null) {
            return;
        }
        for (int i = 0 ; i < curtainList.size() ; i ++) {
            final DeviceDb deviceDb = curtainList.get(i);
            // Ids are compared after trimming both sides, so " c1 " matches "c1". The break means
            // only the first match is updated, and a later entry with the same id keeps its old
            // state.
            if (deviceDb.getDevId().trim().equals(device.getDevId().trim())) {
                // The common fields are copied for every type. The type checks below add only the
                // fields that kind of device carries, so a curtain gets its curtain state while
                // its brightness and air-quality values stay as they were.
                deviceDb.setSw(device.getSw());
                deviceDb.setTemperature(device.getTemperature());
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
                // set writes back the same object already at index i; notifyDataSetChanged then
                // rebinds every visible row, not just this one.
                curtainList.set(i,deviceDb);
                notifyDataSetChanged();
                break;
            }
        }
    }

}
