/*
 * Keeps a list of timer tasks in step with the database and pushes the tasks to the server in two
 * hops. onResume rebuilds the list from SetTimeInfoDao, so tasks added or edited in
 * SetTimeAddActivity show up on return. The upload button checks that tasks exist, shows the
 * progress layout and sends the broadcast. An EventInfo event of the same action then rereads the
 * tasks, finds the house through the box and calls PortsUtils. The HttpEventInfo reply for
 * AccessUpSetTimeInfoList decides whether the screen closes; EventBus delivery depends on the
 * registration made in onCreate.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.dao.SetTimeInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.adapter.SetTimeAdapter;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.PortsUtils;
import com.dortatra.smartutils.entity.HttpEventInfo;
import com.dortatra.smartutils.entity.SetTimeInfo;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Lists the timer tasks stored for the application's current device (getCurrentDeviceId) and uploads
 * them. Upload is a round trip: a broadcast goes out, then EventBus events come back.
 */
public class SetTimeListActivity extends Activity {
    private static final String TAG = SetTimeListActivity.class.getSimpleName();

    @ViewInject(R.id.backBtnToolBar) private ImageView backBtn;             //退出当前Activity
    @ViewInject(R.id.tvClear) private TextView addBtn;                    //添加定时任务
    @ViewInject(R.id.tvbarTitle) private TextView toolbarTitle;             //标题

    @ViewInject(R.id.setTimeListView) private ListView setTimeListView;
    @ViewInject(R.id.progressLayout) private LinearLayout progressLayout;   // 进度条布局

    @ViewInject(R.id.unloadBtn) private Button unloadBtn;                 // 上传按钮

    private Context mContext = null;
    private SysApplication mApplication = null;

    /**
     * Rows currently shown; replaced on every onResume and indexed by position in the item click
     * handler, so it must stay the same list the adapter was built from.
     */
    private List<SetTimeInfo> list = null;
    private SetTimeAdapter setTimeAdapter = null;

    public String mDeviceId = "";//设备ID  要添加设备定时任务的Id
    public String mDevName = ""; //设备名称   添加时   要传递的名称
    public int mDevType = 0;  //设备类型
    /**
     * Filled once in onCreate from the application, so later changes there are not seen by this
     * screen.
     */
    public String mPhysicalId = ""; //设备物理编码
    public int mTimeId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time_list);
        x.view().inject(this);
        // Paired with the unregister in onDestroy; EventBus finds the onEventMainThread methods by
        // name and runs them on the main thread.
        EventBus.getDefault().register(this);
        mApplication = (SysApplication) getApplication();
        mPhysicalId = mApplication.getPhysicalId();
        mContext=this;
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setText("添加");
        StatusBarUtil.setImmersiveStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        initControl();

    }

    @Override
    protected void onResume(){
        // Runs on every return to this screen, not only the first, so the list reflects edits made
        // on other screens.
        super.onResume();
        //刷新列表
        bindSetTimeInfo(mApplication.getCurrentDeviceId());

    }

    //初始化数据
    private void initControl() {
        //初始化标题
        toolbarTitle.setText(R.string.title_set_time);
         initListenner();

    }
    // 退出当前Activity
    @Event(R.id.backBtnToolBar)
    private void onBackClick(View view) {
        onBackPressed();
    }
    //添加设备定时任务
    @Event(R.id.tvClear)
    private void onAddClick(View view){
        Bundle bundle = new Bundle();
        bundle.putString("deviceId",mDeviceId);
        bundle.putString("devName",mDevName);
        bundle.putInt("devType",mApplication.getDevType());
        bundle.putString("PhysicalId",mPhysicalId);
        // A timeId of 0 here, against the selected task's timer id in the item click handler, is
        // the only timeId difference between adding a task and opening an existing one.
        bundle.putLong("timeId",0);
        CommonUtil.startActivity(mContext, SetTimeAddActivity.class, bundle);
    }

    //上传按钮
    @Event(R.id.unloadBtn)
    private void onUnloadClick(View view){
        //发送上传定时信息的广播
        List<SetTimeInfo> list = new SetTimeInfoDao().getSetTimeInfoByDevId(mApplication.getCurrentDeviceId());
        // The empty case returns before the progress bar is shown, so the add and back buttons
        // stay enabled.
        if((list == null) || (list.size() == 0)){
            CommonUtil.showDialog(mContext, R.string.please_add_settimeinfo);
            return;
        }
        // Add and back stay disabled until an EventInfo with a non-null type arrives and hides the
        // progress bar.
        showProgressBar(true);
        //调用接口上传定时信息
        String msg = new Gson().toJson(list);
        // This action string must match the type checked in onEventMainThread(EventInfo); the
        // tasks travel as JSON text under "SetTimeInfoList".
        Intent intent = new Intent("com.dortatra.timer.upload");
        intent.putExtra("deviceId", mApplication.getCurrentDeviceId());
        intent.putExtra("boxId", mApplication.getBoxId());
        intent.putExtra("SetTimeInfoList", msg);
        intent.putExtra("PhysicalId", mPhysicalId);
        sendBroadcast(intent);
    }

    //ListView点击事件，显示设备定时管理任务详情
    private void initListenner() {
        setTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getSetTimeInfoByDevId can yield null (the upload path checks for it), so a tap
                // on an empty screen does nothing.
                if(list == null)
                    return;
                // Position maps straight into list because the adapter was built from this same
                // list object.
                SetTimeInfo info = list.get(position);
                if(info == null)
                    return;
                Bundle bundle = new Bundle();
                bundle.putLong("timeId", info.getTimerId());
                CommonUtil.startActivity(mContext, SetTimeAddActivity.class, bundle);
            }
        });
    }

    //查询某设备下的定时管理
    private void bindSetTimeInfo(String deviceId){
        SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
        list = setTimeInfoDao.getSetTimeInfoByDevId(deviceId);
        // A fresh adapter is built on each call instead of notifying the old one, so the adapter
        // and list are always replaced together.
        setTimeAdapter = new SetTimeAdapter(mContext, list);
        setTimeListView.setAdapter(setTimeAdapter);
    }

    //刷新进度条
    private void showProgressBar(boolean show) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
            addBtn.setEnabled(false);
            backBtn.setEnabled(false);
        } else {
            progressLayout.setVisibility(View.GONE);
            addBtn.setEnabled(true);
            backBtn.setEnabled(true);
        }
    }

    /**
     * Any non-null type hides the progress bar, including types this method does not otherwise
     * handle.
     */
    public void onEventMainThread(EventInfo event) {//EventBus消息处理     To 定时任务列表
        if (event.getEventType() == null) {
            return;
        }
        showProgressBar(false);
        if (event.getEventType().equals("com.dortatra.timer.upload")) {
            // Rereads the database instead of reusing the broadcast payload, so the server gets
            // the tasks as stored at this moment.
            List<SetTimeInfo> list = new SetTimeInfoDao().getSetTimeInfoByDevId(mApplication.getCurrentDeviceId());
            if((list == null) || (list.size() == 0)) {
                CommonUtil.showDialog(mContext, R.string.please_add_settimeinfo);
                return;
            }

            /********调用服务器接口上传定时任务所有定时信息********/
            String boxId= mApplication.getBoxId();
            //根据网关Id 查询 网关信息
            BoxInfoDao boxInfoDao = new BoxInfoDao();
            String houseId = boxInfoDao.getBoxInfoByBoxId(boxId).getHouseId();//获取当前设备所属房间

            // The server call receives the tasks as objects under "setTimeInfoList", together with
            // the house and box ids.
            Map<String ,Object> map=new HashMap<>();
            map.put("houseId",houseId);
            map.put("boxId",boxId);
            map.put("setTimeInfoList",list);
            // The JSON text is only written to the log here; the map above is what gets sent.
            String msg = new Gson().toJson(list);
            LogUtil.e("请求服务器接口AccessUpSetTimeInfoList的参数sceneDeviceList"+list+"msg==:"+msg);
            PortsUtils.AccessUpSetTimeInfoList(map);
            // The screen stays until the HttpEventInfo reply tells how the upload went.

        } else if(event.getEventType().equals("send_http_timer_upload_error")) {
            CommonUtil.showDialog(mContext,"网络超时!");
        }
    }

    public void onEventMainThread(HttpEventInfo event) {//EventBus消息处理     To 定时任务上传
        if (event.getEventType() == null) {
            return;
        }
        // On success the screen closes after the dialog; on failure it stays, so the user can
        // press upload again.
        if(event.getEventType().equals("AccessUpSetTimeInfoList")){//上传定时信息列表到服务器
            showProgressBar(false);
            if(event.isSuccessed()) {
                LogUtil.e("map=zym==zymzym====上传定时信息列表到服务器成功");
                CommonUtil.showDialog(mContext,R.string.up_setTime_info_service_sucess);
                onBackPressed();
            } else {
                LogUtil.e("map=zym==zymzym====上传定时信息列表到服务器失败");
                CommonUtil.showDialog(mContext, R.string.up_setTime_info_service_fail);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
