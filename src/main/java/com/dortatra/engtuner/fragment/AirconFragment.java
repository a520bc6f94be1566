/*
 * Lists a room's air conditioner and sensor hub devices in a RecyclerView. newInstance puts the
 * Room in the arguments. onViewCreated reads it back, filters the room's devices by type in
 * initViewPage and hands the result to AirconAdapter. The adapter is unregistered from EventBus
 * when the view is destroyed.
 */
package com.dortatra.engtuner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.adapter.AirconAdapter;
import com.dortatra.engtuner.base.BaseFragment;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 包括空调和地暖
 */
@ContentView(R.layout.fragment_all_device)
public class AirconFragment extends BaseFragment {
    private static final String ARG_ROOM = "room";
    private Context mContext = null;
    /**
     * Static, so one Room is shared by every instance of this class, and each onViewCreated
     * overwrites it with that fragment's argument.
     */
    private static Room room;
    private AirconAdapter adapter;
    private RecyclerView recyclerView;
    @ViewInject(R.id.fatherView_devlist)
    private RecyclerView fatherView_devlist;
    private List<DeviceDb> airconList;
    public static AirconFragment newInstance(Room room) {
        AirconFragment fragment = new AirconFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ROOM, room);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContext = getActivity();
        // fatherView_devlist was already injected by BaseFragment's onCreateView, so it can be
        // used before the arguments are read.
        fatherView_devlist.setLayoutManager(new LinearLayoutManager(mContext));
        if (getArguments() != null) {
            room = getArguments().getParcelable(ARG_ROOM);
            mContext = getActivity();
            // airconList is created only when arguments were set, so the fragment must come from
            // newInstance for initViewPage to have a list to fill.
            airconList = new ArrayList<>();
        }
        initViewPage();
    }

    private void initViewPage() {
        List<DeviceDb> deviceList = room.getDeviceList();
        // Keeps only aircon and sensor hub types, in the room's order; every other type is left
        // out.
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceDb deviceDb = deviceList.get(i);
            int devicetype = deviceDb.getType(); // 设备类型
            if (devicetype == DeviceDao.DEV_TYPE_AIRCON || devicetype == DeviceDao.DEV_TYPE_SENSOR_HUB) {
                airconList.add(deviceDb);
            }
        }
        System.out.println("airconList===========" + airconList.size());
        adapter = new AirconAdapter(mContext, room,airconList);
        fatherView_devlist.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter registered itself on the bus; a new one comes with the next view.
        EventBus.getDefault().unregister(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
