/*
 * Shows one box's details and handles binding, unbinding and deleting it, for the box id passed in
 * the launching intent's extras. onCreate loads the box, the other boxes of its house and its
 * devices from the local DAOs. It then either hides the cloud rows when the app's network type is
 * LAN, or asks CloudService for the bound boxes so that switchBindBtn can set the bind label and
 * online state once the callback reports 1. The fields isBinded and abDevid are shared by the
 * cloud callbacks and onClick. isBinded decides whether the box's row button binds or unbinds,
 * whether authorization management opens and whether deletion is allowed.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.utils.PreferencesUtils;
import com.dortatra.ablecloud.BindedBoxInfo;
import com.dortatra.ablecloud.CloudService;
import com.dortatra.common.DataManager;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.dao.DeviceInfoDao;
import com.dortatra.dao.ProjectDao;
import com.dortatra.dao.SceneDao;
import com.dortatra.dao.SceneDeviceDao;
import com.dortatra.dao.SetTimeInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.engtuner.view.WaitingDialog;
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

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 盒子详细页面
 */
public class BoxDetailActivity extends Activity implements View.OnClickListener {

    BoxInfoDao boxInfoDao;
    DeviceInfoDao deviceInfoDao;
    ProjectDao projectDao;
    SceneDeviceDao sceneDeviceDao;
    SceneDao sceneDao;
    BoxInfo boxInfo;
    /**
     * Reloaded after a deletion; when it is empty, no boxes remain at all and the main screen is
     * opened instead of going back.
     */
    List<BoxInfo> boxInfoList;
    /**
     * Boxes in this box's house, read once in onCreate. On delete, a non-empty list with fewer
     * than 2 entries makes the house's project row be deleted as well.
     */
    List<BoxInfo> remainboxInfoList;
    /**
     * This box's devices, captured before any deletion because deleteByBoxid removes the device
     * rows that the timer cleanup still needs to iterate.
     */
    List<DeviceDb> deviceDbList;
    @ViewInject(R.id.authorizManage)
    private LinearLayout authorizManage;
    @ViewInject(value = R.id.menuRoomAddress)
    private LinearLayout menuRoomAddress;
    @ViewInject(value=R.id.tvRoomAddress)
    private TextView tvRoomAddress;
    @ViewInject(value=R.id.tvBoxType)
    private TextView tvBoxType;
    @ViewInject(value=R.id.tvMac)
    private TextView tvMac;
    @ViewInject(value=R.id.tvSerialNum)
    private TextView tvSerialNum;
    @ViewInject(value=R.id.tvTypeNum)
    private TextView tvTypeNum;
    @ViewInject(value=R.id.tvBoxName)
    private TextView tvBoxName;
    @ViewInject(value=R.id.menuDeleBox)
    private RelativeLayout menuDeleBox;
    @ViewInject(R.id.menuName)
    private LinearLayout menuName;
    @ViewInject(R.id.menuBind)
    private RelativeLayout menuBind;
    @ViewInject(R.id.tvBind)
    private TextView tvBind;
    @ViewInject(R.id.menuConfScnMode)
    private LinearLayout menuConfScnMode;
    @ViewInject(R.id.tvState)
    private TextView tvState;
    /**
     * Return value of getBindedBoxs; switchBindBtn reads it only after that call's callback
     * reports 1.
     */
    List<BindedBoxInfo> bindedBoxInfos;
    /**
     * Physical device ids taken from the cloud's bound-box list, used to test whether this box is
     * among them.
     */
    List<String> bindedPYids;
    /**
     * Cloud device id for this box, 0 until set. It is passed to the online query, to unbind and
     * to the authorization screen.
     */
    long abDevid;
    /**
     * Starts false and stays false on LAN; set from the cloud list and flipped by successful bind
     * or unbind callbacks.
     */
    boolean isBinded;
    private String boxid;
    private SysApplication mApplication;
    /**
     * Assigned only by timerTask.
     */
    private Timer timer;
    private Context mContext = null;
    @ViewInject(R.id.tvbarTitle)
    private TextView toolbarTitle;
    /**
     * Taken from the loaded box; used to find its project and the house's other boxes.
     */
    String houseId;
    Project project;
    SysApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_detail);
        x.view().inject(this);
        StatusBarUtil.setImmersiveStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        toolbarTitle.setText(R.string.title_box_detail);
        mContext = this;
        mApplication = (SysApplication) getApplication();
        application = (SysApplication) getApplication();
        bindedPYids = new ArrayList<>();
        // The caller must supply a "boxid" string extra; everything below is keyed by it.
        Bundle bundle = getIntent().getExtras();
        boxid = bundle.getString("boxid");
        boxInfoDao = new BoxInfoDao();
        // Loaded once; every later screen update and cloud call reads this instance.
        boxInfo = boxInfoDao.getBoxInfoByBoxId(boxid);
        deviceInfoDao = new DeviceInfoDao();
        sceneDao = new SceneDao();
        sceneDeviceDao = new SceneDeviceDao();
        projectDao = new ProjectDao();
        setTimeInfoDao = new SetTimeInfoDao();
        houseId = boxInfo.getHouseId();
        remainboxInfoList = boxInfoDao.getBoxInfoListByHouseId(houseId);
        deviceDbList = deviceInfoDao.getDeviceInfoByBoxId(boxid);

        // On LAN the bind and authorization rows are hidden and the state label is made invisible,
        // so only local actions remain.
        if (mApplication.getCurrentNetType() == AppContants.NET_TYPE_LAN) {//本地控制
            menuBind.setActivated(false);
            menuBind.setVisibility(View.GONE);
            tvState.setVisibility(View.INVISIBLE);
            isBinded = false;
            authorizManage.setVisibility(View.GONE);
        } else {
            authorizManage.setVisibility(View.VISIBLE);
            menuBind.setActivated(true);
            menuBind.setVisibility(View.VISIBLE);
            tvState.setVisibility(View.VISIBLE);
            // Only a result of 1 triggers switchBindBtn; any other result leaves the bind label
            // and state label unset.
            bindedBoxInfos = CloudService.getInstance().getBindedBoxs(new OnLoginResult() {
                @Override
                public void onResult(int res) {
                    if (res == 1) {
                        switchBindBtn();
                    }
                }
            });
        }
        // Runs right after the request is issued, without waiting for the cloud callback, so the
        // local fields show at once.
        initControl();
    }

    private void initControl() {
        tvBoxName.setText(boxInfo.getName());
        tvMac.setText(boxInfo.getMacAddr());
        tvSerialNum.setText(boxid);
        List<Project> projects = DataManager.getInstance().getProjects();
        // A null or empty project list leaves the address label unset.
        if (!(projects == null || projects.size() == 0)) {
            for (Project project : projects) {
                // Every project with a matching houseId writes the label, so if several match, the
                // last one shown wins.
                if (project.getHouseId().equals(houseId)) {
                    String province = project.getProvince();
                    String city = project.getCity();
                    String district = project.getDistrict();
                    String address = project.getAddress();
                    String room = project.getRoom();
                    // Parts are joined with no separators, e.g. province "A", city "B", room "3"
                    // gives "AB…3".
                    tvRoomAddress.setText(province + city + district + address + room);
                }
            }
        }
        // Listeners are attached after the data is filled, and onClick dispatches on the view id.
        menuConfScnMode.setOnClickListener(this);
        authorizManage.setOnClickListener(this);
        menuRoomAddress.setOnClickListener(this);
        menuDeleBox.setOnClickListener(this);
        menuBind.setOnClickListener(this);
    }

    /**
     * Sets the bind label and isBinded from the cloud list, then queries online state. bindedPYids
     * is appended to and never cleared, and abDevid keeps its previous value (0 at first) when no
     * entry matches the box's physical id.
     */
    private void switchBindBtn() {
        if (bindedBoxInfos == null || bindedBoxInfos.size() == 0) {
            isBinded = false;
            tvBind.setText("绑定终端");
        } else {
            for (BindedBoxInfo bindedBoxInfo : bindedBoxInfos) {
                String bindedPYId = bindedBoxInfo.getPhysicalDeviceId();
                bindedPYids.add(bindedPYId);
                // Compares against the local box's physical id; a match copies that entry's cloud
                // device id.
                if (bindedPYId.equals(boxInfo.getPhyisicalId())) {
                    abDevid = bindedBoxInfo.getAbleDeviceId();
                }
            }
            if (bindedPYids.contains(boxInfo.getPhyisicalId())) {
                tvBind.setText("解绑终端");
                isBinded = true;
            } else {
                tvBind.setText("绑定终端");
                isBinded = false;
            }
        }
        // Result 1 shows online, 0 shows offline, and any other value shows an unknown state.
        CloudService.getInstance().isBoxOnline(boxInfo.getPhyisicalId(), abDevid, new OnLoginResult() {
            @Override
            public void onResult(int res) {
                if (res == 1) {
                    tvState.setText("在线");
                } else if (res == 0) {
                    tvState.setText("离线");
                } else {
                    tvState.setText("不明");
                }
            }
        });

    }

    @Event(value = R.id.toolbar_back)
    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authorizManage:
                // Checked again at click time because the network type is read from the
                // application, not from the state captured in onCreate.
                if (application.getCurrentNetType()==AppContants.NET_TYPE_LAN){
                    Pop.popToast(this,R.string.local_ctrl_hint);
                }else {
                // Only a bound box can open authorization management; the screen receives both the
                // cloud id and the local box id.
                if (isBinded) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("abDevid", abDevid);
                    bundle.putString("boxid", boxid);
                    CommonUtils.startActivity(this, AuthorManageActivity.class, bundle);
                } else {
                    Pop.popToast(this, R.string.no_bind_no_share);
                }
                }
                break;
            case R.id.menuBind:
                // A new dialog is made per click; each callback cancels its own dialog before
                // updating the screen.
                final WaitingDialog waitingDialog = new WaitingDialog(this, R.style.MyDialog);
                if (!isBinded) {
                    waitingDialog.setText("绑定终端中");
                    waitingDialog.show();
                    // Bind results: 1 success, 2 already bound by another user, 3 box offline,
                    // anything else failure. Only 1 changes the label, isBinded and abDevid.
                    CloudService.getInstance().bindDevice(boxInfo, new OnLoginResult() {
                        @Override
                        public void onResult(int res) {
                            waitingDialog.cancel();
                            if (res == 1) {
                                tvBind.setText("解绑终端");
                                isBinded = true;
                                // After a successful bind the cloud id is read back from the box
                                // object rather than from the cloud list.
                                abDevid = boxInfo.getAbleDeviceId();
                                Toast.makeText(mContext, R.string.bind_success, Toast.LENGTH_LONG).show();
                            } else if (res == 2) {
                                Toast.makeText(mContext, R.string.binded_by_other_user, Toast.LENGTH_LONG).show();
                            } else if (res == 3) {
                                Toast.makeText(mContext, boxInfo.getName() + "：不在线", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, R.string.bind_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    waitingDialog.setText("解绑终端中");
                    waitingDialog.show();
                    //unbinding
                    CloudService.getInstance().unBindDevice(abDevid, new OnLoginResult() {
                        @Override
                        public void onResult(int res) {
                            waitingDialog.cancel();
                            if (res == 1) {
                                Toast.makeText(BoxDetailActivity.this, R.string.undBind_success, Toast.LENGTH_LONG).show();
                                tvBind.setText("绑定终端");
                                isBinded = false;
                            } else {
                                Toast.makeText(BoxDetailActivity.this, R.string.undBind_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                break;
            case R.id.menuConfScnMode:
                // Stores the current bind flag in preferences under "isBinded" before the scene
                // list opens.
                PreferencesUtils.putBoolean(mContext, "isBinded", isBinded);
                CommonUtils.startActivity(mContext, SceneListActivity.class);
                break;
            case R.id.menuDeleBox:
                // Deletion is refused while the box is bound, so unbinding must succeed first.
                if (isBinded) {
                    Pop.popToast(this, "删除终端前请先解绑");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("确定删除" + boxInfo.getName() + "?")
                            .setCancelable(false)
                            .setPositiveButton(R.string.btn_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // A null or empty house list skips the project
                                            // deletion; only a list of exactly one box removes the
                                            // project.
                                            if (remainboxInfoList != null && remainboxInfoList.size() != 0) {
                                                if (remainboxInfoList.size() < 2) {
                                                    projectDao.deleteProjectByHouseId(houseId);
                                                }
                                            }
                                            // Local rows go in order: box, its devices, its
                                            // scenes, then its scene-device links, all keyed by
                                            // boxid.
                                            boxInfoDao.deleteBoxInfoByBoxId(boxid);
                                            deviceInfoDao.deleteByBoxid(boxid);
                                            sceneDao.deleteScnByBoxId(boxid);
                                            sceneDeviceDao.deleteScnDevByBoxId(boxid);
                                            // 删除盒子时一并删除其设备的定时
                                            if (deviceDbList != null && !deviceDbList.isEmpty()) {
                                                for (DeviceDb dev : deviceDbList) {
                                                    String devId = dev.getDevId();
                                                    setTimeInfoDao.DeleteByDevId(devId);
                                                }
                                            }
                                            // Posted with the action name
                                            // "action_edit_database_box" and marked successful, so
                                            // any subscriber can refresh its box data.
                                            EventInfo eventInfo = new EventInfo("action_edit_database_box");
                                            eventInfo.setSuccessed(true);
                                            EventBus.getDefault().post(eventInfo);
                                            Pop.popToast(BoxDetailActivity.this, R.string.delete_success);
                                            dialog.dismiss();
                                            // Re-queried after the deletes, so the count excludes
                                            // the box just removed.
                                            boxInfoList = boxInfoDao.getBoxInfoList();
                                            if (boxInfoList == null || boxInfoList.size() == 0) {
                                                MainActivity.start(BoxDetailActivity.this);
                                                finish();
                                            } else {
                                                onBackPressed();
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.btn_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Cancelling only closes the dialog; nothing is
                                            // deleted.
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            case R.id.menuRoomAddress:
                CommonUtils.startActivity(this, HouseManageActivity.class);
                break;
            default:
                break;
        }
    }

    //计时3s，超时后关闭等待框并提示请求超时
    private void timerTask(final WaitingDialog waitingDialog) {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                waitingDialog.cancel();
                Pop.popToast(mContext, "请求超时");
            }
        };
        // One-shot: fires once after 3000 ms on the Timer's own background thread.
        timer.schedule(timerTask, 3000);
    }

    /**
     * Created in onCreate; used only to remove the timers of each captured device on delete.
     */
    SetTimeInfoDao setTimeInfoDao;

    @Override
    protected void onResume() {
        super.onResume();
    }
}
