/*
 * Shows every device of one room in a RecyclerView. newInstance stores the Room in the arguments.
 * onViewCreated reads it, then initViewPage sorts the room's devices into lists by type and builds
 * a filtered scene list. Finally the Room goes to a RecyclerAdapter, which is unregistered from
 * EventBus when the view is destroyed.
 */
package com.dortatra.engtuner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.adapter.RecyclerAdapter;
import com.dortatra.engtuner.base.BaseFragment;
import com.dortatra.engtuner.fragment.dummy.DummyContent;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.entity.Scene;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * A fragment representing all devices of a room.
 */
@ContentView(R.layout.fragment_all_device)
public class AlldevFragment extends BaseFragment {
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_ROOM = "room";
    private OnListFragmentInteractionListener mListener;
    private Context mContext = null;
    /**
     * Static, so every instance of this class shares one Room, replaced on each onViewCreated.
     */
    private static Room room;
    private List<Scene> sceneList;
    private RecyclerAdapter adapter;
    private List<DeviceDb> dimLightList;
    private List<DeviceDb> airconList;
    private List<DeviceDb> curtainList;
    private List<DeviceDb> floorheatList;
    private List<DeviceDb> lightList;
    private List<DeviceDb> freshAirList;
    private RecyclerView recyclerView;
    @ViewInject(R.id.fatherView_devlist)
    private RecyclerView fatherView_allDev;

    public static AlldevFragment newInstance(Room room) {
        AlldevFragment fragment = new AlldevFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ROOM, room);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call keeps BaseFragment's injection fallback, so fatherView_allDev is set
        // before it is used below.
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        fatherView_allDev.setLayoutManager(new LinearLayoutManager(mContext));

        if (getArguments() != null) {
            room = getArguments().getParcelable(ARG_ROOM);
            mContext = getActivity();
            // The type lists are created only when arguments exist, and initViewPage adds to them,
            // so the fragment must be built with newInstance.
            dimLightList = new ArrayList<>();
            airconList = new ArrayList<>();
            curtainList = new ArrayList<>();
            floorheatList = new ArrayList<>();
            lightList = new ArrayList<>();
            freshAirList = new ArrayList<>();
        }
        initViewPage();
        adapter = new RecyclerAdapter(mContext, room);
        fatherView_allDev.setAdapter(adapter);
    }


    /**
     * Each device lands in exactly one list by its type; sensor hubs and air conditioners share
     * airconList, and types without a case are dropped. Example: a room with a light, a curtain
     * and a sensor hub yields one entry each in lightList, curtainList and airconList.
     */
    private void initViewPage() {
        List<DeviceDb> deviceList = room.getDeviceList();
        sceneList = getSceneList();

        for (int i = 0; i < deviceList.size(); i++) {
            DeviceDb deviceDb = deviceList.get(i);
            int devicetype = deviceDb.getType(); // 设备类型
            switch (devicetype) {
                case DeviceDao.DEV_TYPE_LIGHT: {
                    lightList.add(deviceDb);
                }
                break;
                case DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS: {
                    dimLightList.add(deviceDb);
                }
                break;
                case DeviceDao.DEV_TYPE_SENSOR_HUB: {
                    airconList.add(deviceDb);
                }
                break;
                case DeviceDao.DEV_TYPE_AIRCON: {
                    airconList.add(deviceDb);
                }
                break;
                case DeviceDao.DEV_TYPE_CURTAIN: {
                    curtainList.add(deviceDb);
                }
                break;
                case DeviceDao.DEV_TYPE_FLOOR_HEATING: {
                    floorheatList.add(deviceDb);
                }
                break;
                case DeviceDao.DEV_TYPE_FRESH_AIR: {
                    freshAirList.add(deviceDb);
                }
                break;
            }
        }
    }

    //过滤掉离家联动
    List<Scene> getSceneList() {
        // Returns a new list of the room's scenes, leaving out any scene whose name contains the
        // marker text. A null or empty scene list from the room gives an empty list, never null.
        List<Scene> roomSceneList = room.getSceneList();
        List<Scene> filteredSceneList = new ArrayList<>();
        if (roomSceneList != null && roomSceneList.size() != 0) {
            for (Scene scene : roomSceneList) {
                if (!scene.getSceneName().contains("离家")) {
                    filteredSceneList.add(scene);
                }
            }
            return filteredSceneList;
        } else {
            return filteredSceneList;
        }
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
        mListener = null;
    }

    /**
     * Callback for item interaction with a host; onDetach clears the mListener reference to it.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }


}
