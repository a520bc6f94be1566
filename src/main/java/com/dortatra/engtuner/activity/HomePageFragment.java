/*
 * Shows the home screen for the current house: one swipeable page per room, with a tab strip,
 * counts of open, closed and offline devices, weather-station readings, and a collapsing app bar
 * that moves the title and mode view into the toolbar. onViewCreated wires the parts in order: it
 * reads settings, sets up the app bar listener, fetches bound boxes from the cloud, registers the
 * broadcast receiver and EventBus, and then runs initData, which builds the pages and asks the
 * first room's box for device status. Replies come back as EventBus events to onEventMainThread,
 * which rebuilds the pages, recounts devices, refreshes readings or shows result dialogs. Scanning
 * a box QR code leads from onActivityResult to GetDataBaseThread, which requests the house data
 * over WAN or LAN. On LAN it also starts CheckRefreshDataTimeOutThread, which shares the
 * mCheckTimeOutStop flag with the event handler and reports a timeout through mHandler.
 */
package com.dortatra.engtuner.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.AC;
import com.dortatra.ablecloud.BindedBoxInfo;
import com.dortatra.ablecloud.CloudService;
import com.dortatra.common.DataManager;
import com.dortatra.common.LocalNetService;
import com.dortatra.common.SceneManager;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.dao.DeviceInfoDao;
import com.dortatra.dao.HouseInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.adapter.DeviceExpandListAdapter;
import com.dortatra.engtuner.adapter.MyFragmentPagerAdapter;
import com.dortatra.engtuner.base.BaseFragment;
import com.dortatra.engtuner.fragment.RoomFragment;
import com.dortatra.engtuner.libs.AppBarStateChangeListener;
import com.dortatra.engtuner.libs.Utils;
import com.dortatra.engtuner.utils.ExamplePagerAdapter;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.utils.ScaleTransitionPagerTitleView;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.engtuner.view.CheckDialog;
import com.dortatra.engtuner.view.LoadProgressDialog;
import com.dortatra.engtuner.view.WaitingDialog;
import com.dortatra.engtuner.zxinglibrary.android.CaptureActivity;
import com.dortatra.engtuner.zxinglibrary.bean.ZxingConfig;
import com.dortatra.entity.AirRadio;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.PortsUtils;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.entity.BoxInfo;
import com.dortatra.smartutils.entity.Project;
import com.dortatra.smartutils.interfaces.OnLoginResult;
import com.dortatra.util.AppContants;
import com.dortatra.util.CommonUtils;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 实现了横向滑动的列表界面
 */

@ContentView(R.layout.fragment_homepage)
public class HomePageFragment extends BaseFragment implements View.OnClickListener {

    static final int REQUEST_CODE = 1;
    /**
     * Serves as the request code for both the QR scanner activity and the camera permission
     * request; onActivityResult only acts on results that carry this code.
     */
    static final int REQUEST_CODE_ADD_BOX = 2;

    /**
     * The three counters below are written by updateDeviceOnlineCount, and the MSG_CLEAR_LIST case
     * of mHandler resets each of them to "0".
     */
    @ViewInject(R.id.tvOfflineCount)
    private TextView tvOfflineCount;
    @ViewInject(R.id.tvOpenCount)
    private TextView tvOpenCount;
    @ViewInject(R.id.tvCloseCount)
    private TextView tvCloseCount;

    /**
     * The temperature, humidity and PM2.5 views are filled by freshAirRadioInfo, which shows "N/A"
     * when there is no reading or when all three values are zero.
     */
    @ViewInject(R.id.tvTemperature)
    private TextView tvTemperature;
    @ViewInject(R.id.tvHumidity)
    private TextView tvHumidity;
    @ViewInject(R.id.tvPm25)
    private TextView tvPm25;
    /**
     * Tapping this opens the QR scanner. It is disabled while a scanned box's data loads and
     * enabled again by initData, the load-error event or the timeout message.
     */
    @ViewInject(R.id.addBox)
    private LinearLayout addBox;

    /**
     * Shown while scanned data loads. It is hidden by initData, the load-error event, the timeout
     * message, and set INVISIBLE by the device-status broadcast.
     */
    @ViewInject(R.id.progressNetwork)
    private ProgressBar mNetProgBar;

    @ViewInject(R.id.imgPm25)
    private ImageView imgPm25;
    /**
     * The room tab strip. initData binds it to roomPager through ViewPagerHelper, so swiping a
     * page moves the indicator.
     */
    @ViewInject(R.id.layout_one)
    private MagicIndicator roomIndicator;

    @ViewInject(R.id.fragment_content_one)
    private ViewPager roomPager;

    /**
     * Shown as VISIBLE or INVISIBLE by the airRadioSwitch setting; INVISIBLE keeps its layout
     * space.
     */
    @ViewInject(R.id.airRadioStatus)
    private LinearLayout airRadioStatus;

    private PortsUtils portsUtils = null;
    private Context mContext = null;
    private Integer    pos_tab    = null;

    private MyFragmentPagerAdapter        mAdapter;
    private FragmentContainerHelper       mFragmentContainerHelper      = new FragmentContainerHelper();
    private List<String>                  roomNameList;
    private List<Fragment>                fragmentList;
    private ExamplePagerAdapter           mExamplePagerAdapter;
    private MainActivity                  mainActivity;
    private View        view;
    private HouseInfoDao houseInfoDao;
    /**
     * The cloud's list of bound boxes. setData matches it against local boxes once the
     * getBindedBoxs callback reports 1.
     */
    List<BindedBoxInfo> bindedBoxInfos;
    LoadProgressDialog loadProgressDialog;
    /**
     * Mirrors the airRadioSwitch setting. It is read again on view creation, on resume and when
     * the fragment is shown after being hidden.
     */
    boolean stateBtn = true;
    private DeviceExpandListAdapter deviceExpandListAdapter = null;

    private DataManager dataManager;

    /**
     * Recomputed from zero on each updateDeviceOnlineCount call, so their values only reflect the
     * latest pass over the device table.
     */
    private int mDeviceOpenCount = 0;
    private int mDeviceCloseCount = 0;
    private int mDeviceOfflineCount = 0;
    /**
     * The expanded title size in pixels, taken before any collapse. translationView interpolates
     * from it to the toolbar text size.
     */
    private float mTitleTextSize;

    /**
     * Message codes handled by mHandler.
     */
    private static final int MSG_CLEAR_LIST = 0;
    private static final int MSG_REFRESH_DATA_TIMEOUT = 1;

    /**
     * 15000 ms. CheckRefreshDataTimeOutThread reports a timeout once more than this much time has
     * passed since it started.
     */
    private int  mRefreshDataTimeOut  = 1000 * 15; //15秒超时
    /**
     * Set false when a checker starts, and set true by the checker after it sends the timeout or
     * by onEventMainThread once DataManager reports the request finished.
     */
    private volatile boolean mCheckTimeOutStop = false; // read by CheckRefreshDataTimeOutThread
    /**
     * The start time of the current timeout checker, in milliseconds since the epoch.
     */
    private long mLastCheckTime = 0;

    private boolean isRefrshData         = false;

    /**
     * Shows the project name. It shrinks and moves toward mToolbarTextView as the app bar
     * collapses.
     */
    @ViewInject(R.id.textView_title)
    private TextView         mTitleTextView;
    /**
     * The refresh click target. The device-test events show it or make it invisible.
     */
    @ViewInject(R.id.btnRefresh)
    private RelativeLayout   btn_refresh;
    @ViewInject(R.id.btnLeaveHome)
    private RelativeLayout   btnLeaveHome;
    @ViewInject(R.id.btnGoHome)
    private RelativeLayout   btnGoHome;
    @ViewInject(R.id.mainLayout)
    private LinearLayout     mainLayout;
    @ViewInject(R.id.refresh)
    private TextView         btnRefresh;
    /**
     * The label shows the mode that a tap switches to: in LAN mode it reads wan_ctrl, in WAN mode
     * local_ctrl.
     */
    @ViewInject(R.id.btnSwitchLocalWanCtrl)
    private TextView         btnSwitchLocalWanCtrl;
    @ViewInject(R.id.toolbar_layout)
    private CollapsingToolbarLayout collapsingToolbarLayout;
    @ViewInject(R.id.app_bar)
    private AppBarLayout     mAppBarLayout;

    /**
     * The screen position of this spacer is the vertical target of mAvatarView's translation.
     */
    @ViewInject(R.id.space)
    private Space mSpace;
    /**
     * Gives the collapsed title's screen position and text size.
     */
    @ViewInject(R.id.toolbarTitleSpace)
    private TextView mToolbarTextView;
    @ViewInject(R.id.ctrMode)
    private View mAvatarView;
    /**
     * Kept so that resetPoints can read the app bar's current collapse offset.
     */
    private AppBarStateChangeListener mAppBarStateChangeListener;
    /**
     * Rooms from DataManager, one page and one tab per entry. initData replaces this on each
     * rebuild.
     */
    private List<Room> list;
    /**
     * The box that refresh and tab clicks send sync requests to. It starts as the first room's box
     * and changes when a tab is clicked.
     */
    private String boxid;
    /**
     * Used in the offline toast. It tracks the box chosen by the last tab click.
     */
    private String boxName;

    /**
     * Both sizes are 22 dp, so the size interpolation is constant. For example, at fraction 0.5
     * the size is 22 − 0.5 × 0 = 22, and the shrink terms in the translations become zero.
     */
    private static final float EXPAND_AVATAR_SIZE_DP = 22.0f;
    private static final float COLLAPSED_AVATAR_SIZE_DP = 22.0f;

    /**
     * Holds the current network type, LAN or WAN, which initControl, switchControll and the scan
     * flow read.
     */
    private SysApplication mApplication;
    private LocalNetService localNetService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        dataManager = DataManager.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext has to be set first, because PortsUtils, the settings read and
        // registerBroadcast below all use it.
        mContext = getActivity();
        StatusBarUtil.setImmersiveStatusBar(getActivity(), true);
        StatusBarUtil.setTranslucentStatus(getActivity());
        StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.img_background));
        portsUtils = new PortsUtils(mContext);
        stateBtn = CommonUtil.getSettingsBooleanValue(mContext, "airRadioSwitch");

        showAirRadio(stateBtn);

        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) getActivity();
        // Captured before setUpAmazingAvatar, so the size is the uncollapsed one.
        mTitleTextSize = mTitleTextView.getTextSize();
        // Has to come before resetPoints, which reads the offset from mAppBarStateChangeListener.
        setUpAmazingAvatar();
        // Deferred until the view has been laid out, so getLocationOnScreen returns real positions
        // for the recorded points.
        view.post(new Runnable() {
            @Override
            public void run() {
                resetPoints(false);
            }
        });
        mApplication = (SysApplication) getActivity().getApplication();

        houseInfoDao = new HouseInfoDao();
        localNetService = LocalNetService.getInstance();
        // A result of 1 from the cloud callback copies cloud device ids into the local boxes
        // through setData.
        bindedBoxInfos = CloudService.getInstance().getBindedBoxs(new OnLoginResult() {
            @Override
            public void onResult(int result) {
                if(result==1){
                    setData();
                }
            }
        });
        registerBroadcast();

        // Needs mApplication and mainActivity, which are set above.
        initControl();
        showTitleView();
        // Registered before initData sends the first sync, whose answer may come back at once.
        EventBus.getDefault().register(this);
        initData();
    }


    /**
     * Moves the mode view and the title by the given collapse fraction. At fraction 0 both keep
     * their layout positions; at fraction 1 the mode view reaches the spacer and the title reaches
     * the toolbar text, using points recorded by resetPoints.
     */
    private void translationView(float fraction) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity for dp conversion, so the frame is skipped.
        if (activity == null) {
            return;
        }

        // apply scale transition to avatar
        final float currentSize =   EXPAND_AVATAR_SIZE_DP - (  fraction * (EXPAND_AVATAR_SIZE_DP - COLLAPSED_AVATAR_SIZE_DP ) );
        final float currentSizeInPixels = Utils.convertDpToPixel(currentSize, activity);
        final float avatarEndSizeInPixels = Utils.convertDpToPixel(EXPAND_AVATAR_SIZE_DP, activity);

        // apply translation to avatar
        final float translationY = (mSpacePoint[1] - mAvatarPoint[1] - (avatarEndSizeInPixels - currentSizeInPixels));

        // The height is changed through the existing layout params object.
        mAvatarView.getLayoutParams().height = Math.round(currentSizeInPixels);
        mAvatarView.setTranslationY(translationY * fraction);

        // apply title size transition
        final float currentTitleSize = mTitleTextSize - (mTitleTextSize - mToolbarTextView.getTextSize()) * fraction;
        // Uses a copy of the title's paint, so measuring at other sizes leaves the view's own
        // paint as it is.
        Paint paintInit = new Paint(mTitleTextView.getPaint());
        paintInit.setTextSize(currentTitleSize);
        // apply title translation transition
        final float textWidth = Utils.getTextWidth(paintInit, mTitleTextView.getText().toString());
        paintInit.setTextSize(mTitleTextSize);
        final float textWidthExpand = Utils.getTextWidth(paintInit, mTitleTextView.getText().toString());
        // Half of the width lost to shrinking. For example, a title 200 px wide expanded and 150
        // px at the current size gives 25 px, which is taken off the x translation only when the
        // toolbar text view is wider than the shrunk title.
        final float xTitleTranslationXDiff = (textWidthExpand - textWidth) / 2;
        final float translationTitleX = (mToolbarTextPoint[0] - mTitleTextViewPoint[0] - (mToolbarTextView.getWidth() > textWidth ? xTitleTranslationXDiff : 0)) * fraction;
        final float translationTitleY = ( mToolbarTextPoint[1] - mTitleTextViewPoint[1]) * fraction;
        // COMPLEX_UNIT_PX is used because every size here comes from getTextSize in pixels.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTitleSize);
        mTitleTextView.setTranslationX(translationTitleX);
        mTitleTextView.setTranslationY(translationTitleY);
    }
    /**
     * 重置所有view的坐标
     * 当前view的坐标 = 当前位置的坐标 - 移动的距离
     */
    private void resetPoints(boolean restore) {
        final float toolbarWidthExpand;
        final float toolbarWidthCollapsed;
        // Reads the listener's offset, so setUpAmazingAvatar must have run first.
        final float offset = mAppBarStateChangeListener.getCurrentOffset();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // obtains avatar point
        final float currentAvatarSize = EXPAND_AVATAR_SIZE_DP - (offset * (EXPAND_AVATAR_SIZE_DP - COLLAPSED_AVATAR_SIZE_DP));
        final float currentAvatarSizeInPixels = Utils.convertDpToPixel(currentAvatarSize, activity);
        final float expandAvatarSizeInPixels = Utils.convertDpToPixel(EXPAND_AVATAR_SIZE_DP, activity);
        int avatarLocation[] = new int[2];
        mAvatarView.getLocationOnScreen(avatarLocation);
        // x removes half the size shrink and y removes all of it, matching how a smaller view sits
        // inside its expanded bounds.
        mAvatarPoint[0] = avatarLocation[0] - mAvatarView.getTranslationX() - (expandAvatarSizeInPixels - currentAvatarSizeInPixels) / 2;
        mAvatarPoint[1] = avatarLocation[1] - mAvatarView.getTranslationY() - (expandAvatarSizeInPixels - currentAvatarSizeInPixels);

        // obtains spacer point
        int spacerLocation[] = new int[2];
        mSpace.getLocationOnScreen(spacerLocation);
        mSpacePoint[0] = spacerLocation[0];
        mSpacePoint[1] = spacerLocation[1];

        // obtains toolbar text point
        int toolbarLocation[] = new int[2];
        mToolbarTextView.getLocationOnScreen(toolbarLocation);
        mToolbarTextPoint[0] = toolbarLocation[0];
        mToolbarTextPoint[1] = toolbarLocation[1];

        // obtains toolbar text width
        Paint textPaintCollapsed = new Paint(mTitleTextView.getPaint());
        // The copied paint still has the current, possibly shrunk, text size, so this is the
        // current width. The next line switches the paint to the expanded size.
        toolbarWidthCollapsed = Utils.getTextWidth(textPaintCollapsed, mTitleTextView.getText().toString());
        textPaintCollapsed.setTextSize(mTitleTextSize);
        toolbarWidthExpand = Utils.getTextWidth(textPaintCollapsed, mTitleTextView.getText().toString());

        // obtains title text
        int textLocation[] = new int[2];
        mTitleTextView.getLocationOnScreen(textLocation);
        // Removes both the translation and the half-width adjustment that translationView added,
        // giving back the unmoved x.
        mTitleTextViewPoint[0] = textLocation[0] - mTitleTextView.getTranslationX() - (mToolbarTextView.getWidth() > toolbarWidthCollapsed ? ((toolbarWidthExpand - toolbarWidthCollapsed) / 2) : 0);
        mTitleTextViewPoint[1] = textLocation[1] - mTitleTextView.getTranslationY();

        if (restore) {
            // Posted so the translation runs after the current message, with all points above
            // already recorded.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    translationView(offset);
                }
            });
        }

    }


    @Override
    public void onResume() {
        // The setting may change while the fragment is away, so it is read again here. A null
        // argument below makes freshAirRadioInfo fall back to DataManager's stored reading.
        stateBtn = CommonUtil.getSettingsBooleanValue(mContext, "airRadioSwitch");

        showAirRadio(stateBtn);

        freshAirRadioInfo(null);

        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, this reapplies the status bar style and title and
        // captures the title size again before setting up a new app bar listener.
        if (!hidden){
            stateBtn = CommonUtil.getSettingsBooleanValue(mContext, "airRadioSwitch");
            showAirRadio(stateBtn);
            StatusBarUtil.setImmersiveStatusBar(getActivity(), true);
            StatusBarUtil.setTranslucentStatus(getActivity());
            StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.img_background));
            showTitleView();
            mTitleTextSize = mTitleTextView.getTextSize();
            setUpAmazingAvatar();
        }
    }
    /**
     * Requests the camera permission under REQUEST_CODE_ADD_BOX when it is not already granted.
     */
    private void checkNeedPermission() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ADD_BOX);
        }
    }

    /**
     *  控制气象站状态显示
     * @param stateBtn
     */
    private void showAirRadio(boolean stateBtn) {
        if (stateBtn) {
            airRadioStatus.setVisibility(View.VISIBLE);
        }else{
            airRadioStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Leaves the current title text in place when there is no project or its name is empty.
     */
    private void showTitleView() {
        Project project = dataManager.getProject();
        if (project != null) {
            String name = project.getName();
            if (!TextUtils.isEmpty(name)) {
                mTitleTextView.setText(name);
            }
        }

    }


    /**
     * Hides the main activity's tabs in LAN mode and shows them in WAN mode, sets the switch label
     * to match, and then attaches listeners and loads the saved house.
     */
    private void initControl() {
        mNetProgBar.setVisibility(View.GONE);
        if (mApplication.getCurrentNetType() == AppContants.NET_TYPE_LAN) {
            mainActivity.setTabVisible(View.GONE);
            btnSwitchLocalWanCtrl.setText(R.string.wan_ctrl);
        } else {
            mainActivity.setTabVisible(View.VISIBLE);
            btnSwitchLocalWanCtrl.setText(R.string.local_ctrl);
        }

        initListener();
        loadDefaultHouse();
    }

    private void loadDefaultHouse() {
        // The lookup below only runs when a non-empty house id is saved under CurrentHouseId.
        String houseId = CommonUtils.getSettingsValue(mContext,"CurrentHouseId");
        if (houseId!=null&&!houseId.equals("")){
            new HouseInfoDao().getHouseInfoByHouseId(houseId);
        }
    }

    /**
     * 初始化当前房屋数据
     */
    private void initData() {
        addBox.setEnabled(true);
        mNetProgBar.setVisibility(View.GONE);
        HyLogger.d(TAG,"内网访问==首页==刷新设备");
        list = dataManager.getRooms();
        if (list != null && !list.isEmpty()) {
            mainLayout.setVisibility(View.VISIBLE);
            roomNameList = new ArrayList<>();
            // Each rebuild resets the target box to the first room's, so an earlier tab choice is
            // not kept.
            boxid = list.get(0).getBoxId();
            boxName = list.get(0).getBoxName();

            for (int i = 0; i < list.size(); i++) {
               String roomName = list.get(i).getBoxName();
               roomNameList.add(roomName);
            }

            fragmentList = new ArrayList<>();
            Room room;
            for (int i = 0; i < list.size(); i++) {
                room = list.get(i);
                fragmentList.add(RoomFragment.newInstance(room));
            }

            mExamplePagerAdapter = new ExamplePagerAdapter(roomNameList);
            MagicIndicator magicIndicator = roomIndicator;
            CommonNavigator commonNavigator = new CommonNavigator(getActivity());
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // A null title list gives an empty tab strip.
                    return roomNameList == null ? 0 : roomNameList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                    simplePagerTitleView.setText(roomNameList.get(index));
                    simplePagerTitleView.setTextSize(20);
                    simplePagerTitleView.setNormalColor(Color.parseColor("#FFCBD2E3"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#FF161F35"));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selects the page, then takes that page's box id from its
                            // RoomFragment and the box name from the local BoxInfo table, so later
                            // refreshes and offline toasts refer to this box.
                            roomPager.setCurrentItem(index);
                            RoomFragment fragment = (RoomFragment) fragmentList.get(index);
                            boxid = fragment.getBoxid();
                            BoxInfoDao boxInfoDao = new BoxInfoDao();
                            BoxInfo boxInfo =  boxInfoDao.getBoxInfoByBoxId(boxid);
                            boxName = boxInfo.getName();
                            Intent intent = new Intent("com.dortatra.sync.device_status");
                            CloudService.getInstance().postRemoteIntentForTest(boxid,intent);

                            HyLogger.d(TAG,"发送请求当前房屋数据指令");
                        }

                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws the line at the fixed 20 dp width set below rather than
                    // at the title's width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(UIUtil.dip2px(context, 5));
                    indicator.setLineWidth(UIUtil.dip2px(context, 20));
                    indicator.setRoundRadius(UIUtil.dip2px(context, 8));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setYOffset(UIUtil.dip2px(context, 6));
                    indicator.setColors(Color.parseColor("#FF597FFB"));
                    return indicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);

            mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);

            roomPager.setAdapter(mAdapter);
            roomPager.setCurrentItem(0);

            ViewPagerHelper.bind(magicIndicator, roomPager);

            Intent intent = new Intent("com.dortatra.sync.device_status");
            // Asks the first room's box for device status. Replies arrive through EventBus and the
            // device-status broadcast.
            CloudService.getInstance().postRemoteIntentForTest(boxid, intent);
            HyLogger.d(TAG, "发送请求当前房屋数据指令");
            updateDeviceOnlineCount();
        }else{
            HyLogger.d(TAG, "list===null");
            if (mainActivity!=null) {
                mainActivity.replaceFragment(new HouseNullFragment());
            }
            mainLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新气象站显示信息
     */
    private void freshAirRadioInfo(AirRadio airRadio) {
        if (airRadio == null) {
            airRadio = DataManager.getInstance().getAirRadio();
        }
        if (airRadio != null) {
            int temp = airRadio.getTemperature();
            int hum = airRadio.getHumidity();
            int pm = airRadio.getPM25();
            if (temp == 0 && hum == 0 && pm == 0) {
                tvTemperature.setText("N/A");
                tvHumidity.setText("N/A");
                tvPm25.setText("N/A");
            } else {
                tvTemperature.setText("" + temp);
                tvHumidity.setText("" + hum);
                tvPm25.setText("" + pm);

                if (pm >= 0 && pm <= 79) {
                    imgPm25.setImageDrawable(getResources().getDrawable(R.drawable.expression_01));
                } else if (pm >= 80 && pm <= 199) {
                    imgPm25.setImageDrawable(getResources().getDrawable(R.drawable.expression_02));
                } else if (pm >= 200) {
                    imgPm25.setImageDrawable(getResources().getDrawable(R.drawable.expression_03));
                }
            }

        } else {
            tvTemperature.setText("N/A");
            tvHumidity.setText("N/A");
            tvPm25.setText("N/A");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBox:
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setFullScreenScan(true);
                intent.putExtra("zxingConfig", config);
                startActivityForResult(intent, REQUEST_CODE_ADD_BOX);
                break;
            case R.id.btnGoHome: //开启在家模式
                SceneManager.getInstance().invokeGoHomeMode();
                break;
            case R.id.btnLeaveHome:// 开启离家模式
                SceneManager.getInstance().invokeLeaveHomeMode();
                break;
            case R.id.btnRefresh:
                Intent syncIntent = new Intent("com.dortatra.sync.device_status");
                CloudService.getInstance().postRemoteIntent(boxid, syncIntent);
                loadProgressDialog = new LoadProgressDialog(getActivity(), "正在更新设备状态……");
                loadProgressDialog.show();
                break;
            case R.id.btnSwitchLocalWanCtrl:
                switchControll();
                break;
        }
    }

    /**
     * Shows a notice dialog. The TimerTask runs on the Timer's own thread after 2000 ms, dismisses
     * the dialog and cancels the Timer so its thread ends.
     */
    private void showInformDialog(final String strInfo) {
        final CheckDialog checkDialog = new CheckDialog(getActivity(), strInfo);
        checkDialog.show();
        //定义提示框显示的时间，并自定消失
        final Timer tm = new Timer();
        tm.schedule(new TimerTask() {
            @Override
            public void run() {
                checkDialog.dismiss();
                tm.cancel();
            }
        }, 2 * 1000);
    }

    /**
     * Switching from WAN to LAN always goes ahead. Switching from LAN to WAN needs a logged-in
     * cloud account and then binds all devices. Otherwise the mode stays LAN, a hint toast appears
     * and the login screen opens.
     */
    private void switchControll() {
        if (mApplication.getCurrentNetType() == AppContants.NET_TYPE_WAN) {
            mApplication.setCurrentNetType(AppContants.NET_TYPE_LAN);
            mainActivity.setTabVisible(View.GONE);
            btnSwitchLocalWanCtrl.setText(R.string.wan_ctrl);
        } else {
            if (AC.accountMgr().isLogin()) {
                mApplication.setCurrentNetType(AppContants.NET_TYPE_WAN);
                mainActivity.setTabVisible(View.VISIBLE);
                btnSwitchLocalWanCtrl.setText(R.string.local_ctrl);
                CloudService.getInstance().bindAllDevices();
            } else {
                Pop.popToast(mContext, R.string.no_login_hint);
                LoginActivity.start(mContext);
            }
        }
    }

    /**
     * All five buttons are handled by this fragment's onClick, which switches on the view id.
     */
    private void initListener() {
        addBox.setOnClickListener(this);
        btnSwitchLocalWanCtrl.setOnClickListener(this);
        btnLeaveHome.setOnClickListener(this);
        btnGoHome.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The getStatus action is received but does nothing; the status action hides the progress bar.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dortatra.device.getStatus".equals(action)) {

            } else if ("com.dortatra.device.status".equals(action)) {
                mNetProgBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dortatra.device.getStatus");
        intentFilter.addAction("com.dortatra.device.status");
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ADD_BOX) {
            if (data != null) {
                if (data.getExtras() == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    String barCode = data.getStringExtra("codedContent");
                    mNetProgBar.setVisibility(View.VISIBLE);
                    // addBox stays disabled until initData, the load error or the timeout
                    // re-enables it.
                    addBox.setEnabled(false);
                    new GetDataBaseThread(mApplication.getCurrentNetType(), barCode).start();
                    HyLogger.d(TAG, "barCode:" + barCode);
                }
            }
        }
    }

    /**
     * 将已绑定box的ableDeviceId写入本地box信息并订阅
     */
    private void setData() {
        List<BoxInfo> boxInfos = new BoxInfoDao().getBoxInfoList();
        // Nothing to match when either list is empty or null, so nothing is written.
        if (boxInfos == null || boxInfos.isEmpty()) {
            return;
        }
        if (bindedBoxInfos == null || bindedBoxInfos.size() == 0) {
            return;
        }
        for (BindedBoxInfo bindedBoxInfo : bindedBoxInfos) {
            for (BoxInfo boxInfo : boxInfos) {
                // A box matches when its physical id equals the cloud physical device id. Each
                // match stores the cloud id, persists it and subscribes to its records.
                if (boxInfo.getPhyisicalId().equals(bindedBoxInfo.getPhysicalDeviceId())) {
                    boxInfo.setAbleDeviceId(bindedBoxInfo.getAbleDeviceId());
                    new BoxInfoDao().update(boxInfo);
                    CloudService.getInstance().subscribeRecord(boxInfo.getAbleDeviceId());
                }
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomePageFragment.class));
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so view updates here are
     * made on that thread. An event with a null type is dropped.
     */
    public void onEventMainThread(EventInfo eventInfo) {
        if (eventInfo.getEventType() == null) {
            return;
        }
        String eventType = eventInfo.getEventType();
        // Both init-success events rebuild the pages. Only when DataManager reports the request
        // finished do they stop the timeout checker.
        if (eventType.equals("action_init_database_success")) {
            initData();
            if (dataManager.isRequestDataFinished()) {
                isRefrshData = false;
                mCheckTimeOutStop = true;
            }
        } else if (eventType.equals("action_init_database_success_only")) {
            initData();
            if (dataManager.isRequestDataFinished()) {
                isRefrshData = false;
                mCheckTimeOutStop = true;
            }
        } else if ("send_http_init_data_error".equals(eventType)) {
            // The error event re-enables scanning only once DataManager reports the request
            // finished; otherwise the timeout path is left to do it.
            if (dataManager.isRequestDataFinished()) {
                isRefrshData = false;
                mCheckTimeOutStop = true;
                mNetProgBar.setVisibility(View.GONE);
                addBox.setEnabled(true);
            }
        } else if (eventType.equals("update_device_status")) {
            //其他地方有改变设备通知到这里，刷新界面
            if (eventInfo.getEventObj() != null) {
                Object object = eventInfo.getEventObj();
                if (!(object instanceof List<?>)) {
                    return;
                }
                List<DeviceDb> list = (List<DeviceDb>) eventInfo.getEventObj();
                if (list != null) {
                    updateDeviceOnlineCount();
                    for (DeviceDb deviceDb : list) {
                        if (deviceDb.getType() == DeviceDao.DEV_TYPE_AIR_RADIO) {
                            AirRadio airRadio = new AirRadio(deviceDb);
                            freshAirRadioInfo(airRadio);
                            break;
                        }
                    }
                }
            }
        }

        // Checked outside the chain above, but the event types are distinct strings, so each event
        // matches at most one branch.
        if (eventType.equals("action_edit_database_box")) {
            //有删除终端，（或其他change），刷新界面
            initData();
        }
        if (eventType.equals("sync_device_status")) {
            loadProgressDialog.dismiss();
            showInformDialog("更新设备状态成功！");
        } else if (eventType.equals("test_device_status_success")) {
            //测试成功
            btn_refresh.setVisibility(View.VISIBLE);
        } else if (eventType.equals("test_device_status_error")) {
            //测试失败
            btn_refresh.setVisibility(View.INVISIBLE);
        } else if (eventType.equals("sync_device_status_failed")) {
            //更新设备状态失败
            if (loadProgressDialog != null) {
                loadProgressDialog.dismiss();
            }
            Object object = eventInfo.getEventObj();
            if (object instanceof String) {
                showInformDialog("操作失败：" + object);
            } else {
                showInformDialog("操作失败");
            }
        } else if (eventType.equals("sync_device_status_failed_unbind")) {
            if (loadProgressDialog != null) {
                loadProgressDialog.dismiss();
            }
            Object object = eventInfo.getEventObj();
            // The local boxid holds the unbound box from the event and hides the field, so the
            // current box selection stays unchanged.
            if (object instanceof String) {
                String boxid = (String) object;
                final BoxInfoDao boxInfoDao = new BoxInfoDao();
                final BoxInfo boxInfo = boxInfoDao.getBoxInfoByBoxId(boxid);
                String bindBoxName = boxInfo.getName();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.propmt_title);
                builder.setMessage("终端:" + bindBoxName + " 未绑定，是否现在绑定？").setCancelable(false).setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                final WaitingDialog waitingDialog = new WaitingDialog(getActivity(), R.style.MyDialog);
                                waitingDialog.setText("绑定终端中");
                                waitingDialog.show();
                                CloudService.getInstance().bindDevice(boxInfo, new OnLoginResult() {
                                    @Override
                                    public void onResult(int stateCode) {
                                        waitingDialog.cancel();
                                        // Bind result codes in this callback: 1 is success, 2
                                        // means bound by another user, 3 means the box is offline,
                                        // and anything else counts as failure.
                                        if (stateCode == 1) {
                                            Toast.makeText(getActivity(), R.string.bind_success, Toast.LENGTH_LONG).show();
                                        } else if (stateCode == 2) {
                                            Toast.makeText(getActivity(), R.string.binded_by_other_user, Toast.LENGTH_LONG).show();
                                        } else if (stateCode == 3) {
                                            Toast.makeText(getActivity(), boxInfo.getName() + "：不在线", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(getActivity(), R.string.bind_fail, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (eventType.equals("box_device_failed_offline")) {
            // The name comes from the currently selected box, not from the event payload.
            Pop.popToast(getActivity(), "终端：[" + boxName + "] 已离线");
        } else if (eventType.equals("box_device_failed_error")) {
            // A String payload is appended to the failure text. An Integer payload maps 1993 and
            // 1998 to fixed toasts and shows any other code as it is. Other payload types show
            // nothing.
            Object object = eventInfo.getEventObj();
            if (object instanceof String) {
                String errorText = (String) object;
                Pop.popToast(getActivity(), "操作失败" + errorText);
            } else if (object instanceof Integer) {
                int error = (int) object;
                if (error == 1993) {
                    Pop.popToast(getActivity(), "网络超时");
                } else if (error == 1998) {
                    Pop.popToast(getActivity(), "网络出错");
                } else {
                    Pop.popToast(getActivity(), "操作失败==错误码===" + error);
                }
            }
        }
    }

    /**
     * 舍弃
     * 统计设备开、关、离线数量并刷新显示
     */
    @Deprecated
    private void updateDeviceOnlineCount() {
        mDeviceOpenCount = 0;
        mDeviceCloseCount = 0;
        mDeviceOfflineCount = 0;

        List<DeviceDb> deviceDbList = new DeviceInfoDao().getDeviceInfoList();
        if (deviceDbList != null && !deviceDbList.isEmpty()) {
            for (DeviceDb deviceDb : deviceDbList) {
                //类型过滤
                if (deviceDb.getType() == DeviceDao.DEV_TYPE_DOOR_SENSOR || deviceDb.getType() == DeviceDao.DEV_TYPE_SWITCH
                        || deviceDb.getType() == DeviceDao.DEV_TYPE_SHOCK_SENSOR
                        || deviceDb.getType() == DeviceDao.DEV_TYPE_AIR_RADIO
                        || deviceDb.getType() == DeviceDao.DEV_TYPE_NETWORK_SWITCH) {
                    continue;
                }
                if (deviceDb.getState() == 2) {
                    //离线的设备
                    mDeviceOfflineCount++;
                }
                // Brightness-dimmable lights count as closed only at brightness 0; all other
                // counted types use sw.
                if (deviceDb.getType() == DeviceDao.DEV_TYPE_LIGHT_BRIGHTNESS) {
                    //该类型设备从brightness字段读值
                    if (deviceDb.getBrightness() == 0) {
                        mDeviceCloseCount++;
                    } else {
                        mDeviceOpenCount++;
                    }
                } else {
                    if (deviceDb.getSw() == 0) {
                        mDeviceCloseCount++;
                    } else {
                        mDeviceOpenCount++;
                    }
                }
            }
            tvOpenCount.setText("" + mDeviceOpenCount);
            tvCloseCount.setText("" + mDeviceCloseCount);
            tvOfflineCount.setText("" + mDeviceOfflineCount);
        }
    }

    /**
     * Runs the scanned house-data request off the main thread. houseId holds the first field of
     * the QR text.
     */
    private class GetDataBaseThread extends Thread {
        private int networkType;
        private String qrCode;
        String houseId;

        GetDataBaseThread(int networkType, String qrCode) {
            this.networkType = networkType;
            this.qrCode = qrCode;
        }

        /**
         * On WAN, the whole QR text is verified first, and only stateCode 1 requests the data
         * online; anything else posts the load-error event. On LAN, the data is requested
         * directly. Any exception is only printed, which leaves addBox disabled until a later
         * event or timeout.
         */
        @Override
        public void run() {
            super.run();
            try {
                HyLogger.d(TAG, "GetDataBaseThread===start");
                // 二维码内容以逗号分隔，首项为houseId
                if (!TextUtils.isEmpty(qrCode) && qrCode.contains(",")) {
                    // The first field is the houseId and the second is the box id. The box id
                    // is used only when there are more than two fields: "h1,b1,x" sends h1 with
                    // b1, while "h1,b1" sends h1 alone.
                    String[] fields = qrCode.split(",");
                    houseId = fields[0];
                    if (networkType == AppContants.NET_TYPE_WAN) {
                        //外网
                        portsUtils.AccessVerifyBarCode(qrCode, new OnLoginResult() {
                            @Override
                            public void onResult(int stateCode) {
                                if (stateCode == 1) {
                                    //二维码验证通过
                                    Pop.popToast(mContext, "二维码验证通过");
                                    HyLogger.d(TAG, "外网访问开始");
                                    if (fields.length > 2) {
                                        String boxId = fields[1];
                                        dataManager.requestDataOnline(houseId, boxId);
                                    } else {
                                        dataManager.requestDataOnline(houseId);
                                    }
                                } else {
                                    //二维码信息过期
                                    EventBus.getDefault().post(new EventInfo("send_http_init_data_error"));
                                    Pop.popToast(mContext, "二维码信息过期");
                                }
                            }
                        });
                    } else {
                        //内网
                        if (fields.length > 2) {
                            String boxId = fields[1];
                            HyLogger.d(TAG, "GetDataBaseThread===start===NET_TYPE_LAN");
                            dataManager.requestData(houseId, boxId);
                            // A timeout checker is started after each request.
                            new CheckRefreshDataTimeOutThread().start();
                            HyLogger.d(TAG, "===GetDataBaseThread===NET_TYPE_LAN");
                        } else {
                            HyLogger.d(TAG, "GetDataBaseThread===start===NET_TYPE_LAN");
                            dataManager.requestData(houseId);
                            new CheckRefreshDataTimeOutThread().start();
                        }
                    }
                } else {
                    // Text that is empty or has no comma is rejected, and the load-error event is
                    // posted.
                    HyLogger.e(TAG, "houseIdString:" + qrCode + " 不是合法的规则");
                    EventBus.getDefault().post(new EventInfo("send_http_init_data_error"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 添加终端后，检查是否在超时时间内收到数据库，超时则发送超时消息
     */
    private class CheckRefreshDataTimeOutThread extends Thread {
        @Override
        public void run() {
            super.run();
            mLastCheckTime = System.currentTimeMillis();
            mCheckTimeOutStop = false;
            while (!mCheckTimeOutStop) {
                if (System.currentTimeMillis() - mLastCheckTime > mRefreshDataTimeOut) {
                    Message message = mHandler.obtainMessage(MSG_REFRESH_DATA_TIMEOUT);
                    mHandler.sendMessage(message);
                    mCheckTimeOutStop = true;
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * messages sent from the checker thread are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clears the room list, refreshes the expandable list adapter if one exists, and
                // sets every count and reading to "0".
                case MSG_CLEAR_LIST:
                    if (list != null) {
                        list.clear();
                    }
                    if (deviceExpandListAdapter != null) {
                        deviceExpandListAdapter.notifyDataSetChanged();
                    }
                    tvOpenCount.setText("0");
                    tvCloseCount.setText("0");
                    tvOfflineCount.setText("0");
                    tvTemperature.setText("0");
                    tvHumidity.setText("0");
                    tvPm25.setText("0");
                    break;
                // No box answered in time: the add button takes a scan again.
                case MSG_REFRESH_DATA_TIMEOUT:
                    mNetProgBar.setVisibility(View.GONE);
                    addBox.setEnabled(true);
                    Pop.popToast(mContext, "请求超时");
                    break;
            }
        }
    };

    /**
     * Ignores app bar state changes and drives translationView from each offset change. The
     * listener is stored so resetPoints can read the current offset.
     */
    private void setUpAmazingAvatar() {
        mAppBarStateChangeListener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
            }

            @Override
            public void onOffsetChanged(State state, float offset) {
                translationView(offset);
            }
        };
        mAppBarLayout.addOnOffsetChangedListener(mAppBarStateChangeListener);
    }

    /**
     * Screen points in pixels, with index 0 as x and 1 as y. resetPoints writes them and
     * translationView reads them.
     */
    private float[] mAvatarPoint = new float[2];
    private float[] mSpacePoint = new float[2];
    private float[] mToolbarTextPoint = new float[2];
    private float[] mTitleTextViewPoint = new float[2];

    private final static String TAG = HomePageFragment.class.getSimpleName();

    class GroupViewHolder {
        private TextView tvRoomName;
        private TextView tvStatus;
        private View btnExpand;
        private ImageView btnConfig,imgExpand;
    }
}
