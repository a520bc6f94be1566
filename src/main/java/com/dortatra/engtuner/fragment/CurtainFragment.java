/*
 * Lists a room's curtain devices in a RecyclerView. newInstance stores the Room in the arguments.
 * onViewCreated reads it, keeps the curtains in initViewPage and hands them to a CurtainAdapter,
 * which is unregistered from EventBus when the view is destroyed.
 */
package com.dortatra.engtuner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.adapter.CurtainAdapter;
import com.dortatra.engtuner.base.BaseFragment;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_all_device)
public class CurtainFragment extends BaseFragment {
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_ROOM = "room";
    private Context mContext = null;
    /**
     * Static, so one Room is shared by all instances of this class and replaced on each
     * onViewCreated.
     */
    private static Room room;
    private CurtainAdapter adapter;
    private RecyclerView recyclerView;
    @ViewInject(R.id.fatherView_devlist)
    private RecyclerView fatherView_devlist;
    private List<DeviceDb> curtainList;

    public static CurtainFragment newInstance(Room room) {
        CurtainFragment fragment = new CurtainFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ROOM, room);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Calling super keeps BaseFragment's injection fallback, so fatherView_devlist is injected
        // before the layout manager is set.
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();

        fatherView_devlist.setLayoutManager(new LinearLayoutManager(mContext));
        if (getArguments() != null) {
            room = getArguments().getParcelable(ARG_ROOM);
            mContext = getActivity();
            // curtainList is created only when arguments exist, so the fragment must come from
            // newInstance for initViewPage to have a list to fill.
            curtainList = new ArrayList<>();

        }
        initViewPage();

    }

    private void initViewPage() {
        // Keeps only DEV_TYPE_CURTAIN devices, in the room's order; an empty result still gets an
        // adapter, which then shows no rows.
        List<DeviceDb> deviceList = room.getDeviceList();
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceDb deviceDb = deviceList.get(i);
                int devicetype = deviceDb.getType(); // 设备类型
                if (devicetype == DeviceDao.DEV_TYPE_CURTAIN) {
                    curtainList.add(deviceDb);
                }
        }
        adapter = new CurtainAdapter(mContext, room, curtainList);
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
