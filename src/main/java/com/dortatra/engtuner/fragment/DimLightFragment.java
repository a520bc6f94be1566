/*
 * Shows the dimmable lights of one room in a vertical list. newInstance stores the room in the
 * arguments. onViewCreated sets the layout manager, reads the room back and creates an empty list.
 * initViewPage then keeps only the devices of the dimmable-light type and hands them, with the
 * room, to a DimLightAdapter. onDestroyView takes that adapter off the event bus, so each created
 * view is paired with one adapter.
 */
package com.dortatra.engtuner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.adapter.DimLightAdapter;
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
public class DimLightFragment extends BaseFragment {
	private Context mContext = null;

	private static final String ARG_ROOM = "room";
	/**
	 * Static, so every instance of this class shares one value, and each onViewCreated that has
	 * arguments overwrites it.
	 */
	private static Room room;
	private DimLightAdapter adapter;

	@ViewInject(R.id.fatherView_devlist)
	private RecyclerView fatherView_devlist;
	private List<DeviceDb> dimLightList;
	private RecyclerView recyclerView;
	private static final String ARG_COLUMN_COUNT = "column-count";
	/**
	 * Because the room travels in the arguments Bundle, the framework can rebuild the fragment
	 * with the same room after recreation.
	 */
	public static DimLightFragment newInstance(Room room) {
		DimLightFragment fragment = new DimLightFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_ROOM, room);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mContext = getActivity();
		 fatherView_devlist.setLayoutManager(new LinearLayoutManager(mContext));
       	// The room and the empty list are set only inside this branch, and initViewPage
       	// dereferences both, so the fragment is expected to be created through newInstance.
       	if (getArguments() != null) {
    		room = getArguments().getParcelable(ARG_ROOM);
			 dimLightList = new ArrayList<DeviceDb>();
			
    	}
       initViewPage();
	}
    private void initViewPage() {
        // The filter keeps the room's order: with device types light, dimmable, dimmable, the list
        // holds the second and third devices.
        List<DeviceDb> deviceList = room.getDeviceList();
        for (int i = 0; i <deviceList.size(); i++) {
        	DeviceDb deviceDb = deviceList.get(i);
            int type = deviceDb.getType();
            if (type ==DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS) {//可调灯
            	dimLightList.add(deviceDb);
			}
			
		}
        // The adapter gets the whole room as well as the filtered list, and it replaces any
        // adapter left from an earlier view.
        adapter = new DimLightAdapter(mContext,room,dimLightList);
        fatherView_devlist.setAdapter(adapter);
    }

	public DimLightFragment() {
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
