/*
 * Builds a tabbed pager for one room. The room comes from the arguments written by newInstance.
 * initViewPage always adds an All page, collects the distinct device types in first-seen order,
 * and maps each known type to one category fragment and title. These two lists go to a
 * ViewPagerAdapter on the child fragment manager, and the TabLayout is linked to the pager. The
 * fragment registers itself on the event bus when it has arguments and unregisters when its view
 * is destroyed.
 */
package com.dortatra.engtuner.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.adapter.MyFragmentPagerAdapter;
import com.dortatra.engtuner.adapter.ViewPagerAdapter;
import com.dortatra.engtuner.base.BaseFragment;
import com.dortatra.engtuner.utils.ExamplePagerAdapter;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_room)
public class RoomFragment extends BaseFragment {
    private SysApplication mApplication = null;
    private Context mContext = null;

    private String boxid;
    /**
     * Index-aligned with tabTitles: every branch that adds a title also adds its fragment, so
     * position n in one list matches position n in the other.
     */
    List<Fragment> list_fragment;
    private ArrayList<String> tabTitles;
    /**
     * Distinct device types of the room, in the order they first appear in its device list.
     */
    private ArrayList<Integer> typeList;
    private ExamplePagerAdapter mExamplePagerAdapter;
    private OnFragmentInteractionListener mListener;
    private Room room;
    private static final String ARG_ROOM = "room";
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(R.id.tab_layout_two)
    private TabLayout tab_layout_two;// TabLayout
    private MyFragmentPagerAdapter mAdapter;

    public RoomFragment() {
        // Required empty public constructor
    }

    /**
     * Storing the room in the arguments lets it survive fragment recreation, and getBoxid can read
     * it before any view exists.
     */
    public static RoomFragment newInstance(Room room) {
        RoomFragment fragment = new RoomFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ROOM, room);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_room, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The box id, context, application and bus registration are all set only when arguments
        // exist; initViewPage still runs either way and checks room for null itself.
        if (getArguments() != null) {
            room = getArguments().getParcelable(ARG_ROOM);
            boxid = room.getBoxId();
            mContext = getActivity();
            mApplication = (SysApplication) mContext.getApplicationContext();
            // Registration makes onEventMainThread receive EventInfo posts; it is undone in
            // onDestroyView.
            EventBus.getDefault().register(this);
        }
        initViewPage();
    }

    /**
     * Read from the arguments' room when the page's view does not exist yet (a tab tapped before
     * the pager built the page).
     */
    public String getBoxid() {
        // Caches the id after the first lookup, so later calls skip the Bundle.
        if (boxid == null && getArguments() != null) {
            boxid = ((Room) getArguments().getParcelable(ARG_ROOM)).getBoxId();
        }
        return boxid;
    }

    private void initViewPage() {
        //存放fragment
        list_fragment = new ArrayList<>();
        //存放标签
        tabTitles = new ArrayList<>();
        typeList = new ArrayList<>();
        // The All page is always first and is added even when room is null.
        tabTitles.add(getString(R.string.fragment_all));
        list_fragment.add(AlldevFragment.newInstance(room));
        if (room != null) {
            List<DeviceDb> devicelist = room.getDeviceList();
            if (devicelist != null) {
                for (int i = 0; i < devicelist.size(); i++) {
                    DeviceDb device = devicelist.get(i);
                    int type = device.getType();
                    // Deduplicates types, so a room with three lights still yields a single light
                    // tab.
                    if (!typeList.contains(type)) {
                        typeList.add(type);
                    }
                }
                for (int k = 0; k < typeList.size(); k++) {
                    // Types with no case add no tab. Each listed type adds one tab, and 1050 and
                    // 1010 share one aircon tab.
                    switch (typeList.get(k)) {
                        case DeviceDao.DEV_TYPE_AIRCON:
                        case DeviceDao.DEV_TYPE_SENSOR_HUB:
                            // The aircon tab is guarded by its title. For example, types light,
                            // sensor hub, aircon give tabs All, Light and Aircon, and the aircon
                            // type adds nothing because the sensor hub already added that tab.
                            if (tabTitles.contains(getString(R.string.fragment_aircon))) {
                                break;
                            }
                            tabTitles.add(getString(R.string.fragment_aircon));
                            list_fragment.add(AirconFragment.newInstance(room));
                            break;

                        case DeviceDao.DEV_TYPE_CURTAIN://窗帘
                            tabTitles.add(getString(R.string.fragment_curtain));
                            list_fragment.add(CurtainFragment.newInstance(room));
                            break;
                        case DeviceDao.DEV_TYPE_LIGHT://灯类
                            tabTitles.add(getString(R.string.fragment_light));
                            list_fragment.add(NormalLightFragment.newInstance(room));
                            break;
                        case DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS://灯类
                            tabTitles.add(getString(R.string.fragment_dim_light));
                            list_fragment.add(DimLightFragment.newInstance(room));
                            break;
                        case DeviceDao.DEV_TYPE_FLOOR_HEATING:
                            tabTitles.add(getString(R.string.fragment_floorHeating));
                            list_fragment.add(FloorHeatingFragment.newInstance(room));
                            break;
                        case DeviceDao.DEV_TYPE_FRESH_AIR:
                            tabTitles.add(getString(R.string.fragment_freshAir));
                            list_fragment.add(FreshAirFragment.newInstance(room));
                            break;
                        default:
                            break;
                    }
                }
                // The pager adapter is set only when both the room and its device list exist, so
                // otherwise not even the All page built above is shown. Using the child fragment
                // manager nests the pages inside this fragment.
                ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), list_fragment, tabTitles);
                view_pager.setAdapter(adapter);
                // Links the tabs to the pager, so tapping a tab switches pages and swiping moves
                // the tab selection.
                tab_layout_two.setupWithViewPager(view_pager);
            }
        }
    }

    /**
     * The bus calls this on the main thread, matching it by name for each posted EventInfo; the
     * body is empty.
     */
    public void onEventMainThread(EventInfo event) {

    }

    public void onButtonPressed(Uri uri) {
        // Forwards the uri only while a listener is set; onDetach clears it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // This runs unconditionally, including for instances that never registered because they
        // had no arguments.
        EventBus.getDefault().unregister(this);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
