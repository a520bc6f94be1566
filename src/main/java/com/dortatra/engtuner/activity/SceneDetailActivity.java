/*
 * Shows the device settings of the scene currently held by SysApplication: the title comes from
 * the application's scene name and the list from its current scene device details. The list is
 * rebuilt in onResume, so changes made on other screens show on return. The activity stays
 * registered with EventBus from onCreate to onDestroy, and paraseSceneDeviceDetail maps detail
 * records to SceneDevice objects field by field.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.adapter.SceneDetailAdapter;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.entity.SceneDeviceDetail;
import com.dortatra.smartutils.entity.SceneDevice;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 配置场景详情列表界面
 *
 */
public class SceneDetailActivity extends Activity {

    private static final String TAG = SceneDetailActivity.class.getSimpleName();
    private Context mContext = null;
    private SysApplication mApplication = null;

    @ViewInject(R.id.tvbarTitle)
    private TextView tvbarTitle;

    @ViewInject(R.id.tvClear)
    private TextView saveConfigTv;

    @ViewInject(R.id.sceneDeviceListView)
    private ListView sceneDeviceListView;     //设备列表

    private List<SceneDeviceDetail> list = null;
    private SceneDetailAdapter sceneDetailAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_detail_list);
        // Injection must run before any @ViewInject field below is used.
        x.view().inject(this);
        mContext = this;

        StatusBarUtil.setImmersiveStatusBar(this,true);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.white));
        // The save action in the toolbar is hidden, though its label is still set.
        saveConfigTv.setVisibility(View.GONE);
        saveConfigTv.setText("保存");
        mApplication = (SysApplication) getApplication();
        tvbarTitle.setText(mApplication.getSceneName());

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is built on each resume from whatever list the application holds at that
        // moment.
        bindSceneDetailList(mApplication.getCurrentSceneDeviceDetail());
    }

    @Event(value = R.id.backBtnToolBar)
    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the adapter rather than updating the previous one.
     */
    private void bindSceneDetailList(List<SceneDeviceDetail> detailList) {
        sceneDetailAdapter = new SceneDetailAdapter(mContext, detailList);
        sceneDeviceListView.setAdapter(sceneDetailAdapter);
    }

    /**
     * Receives EventInfo posts on the main thread while registered; one with no type returns
     * early.
     */
    public void onEventMainThread(EventInfo eventInfo) {
        if (eventInfo.getEventType() == null) {
            return;
        }
    }

    //把场景详情的数据转换成控制设备的数据
    private List<SceneDevice> paraseSceneDeviceDetail(List<SceneDeviceDetail> detailList){
        // Builds one SceneDevice per detail in the same order, copying id, mode, wind,
        // temperature, brightness, color, device id, run state, scene id, switch and box id; an
        // empty input gives an empty list.
        List<SceneDevice> devList = new ArrayList<>();
        for(int i=0; i<detailList.size(); i++){
            SceneDevice dev = new SceneDevice();
            SceneDeviceDetail detail = detailList.get(i);

            dev.setId(detail.getId());
            dev.setMode(detail.getMode());
            dev.setWind(detail.getWind());
            dev.setTemperature(detail.getTemperature());
            dev.setBrightness(detail.getBrightness());
            dev.setColor(detail.getColor());
            dev.setDevId(detail.getDevId());
            dev.setRunstate(detail.getRunstate());
            dev.setSceneId(detail.getSceneId());
            dev.setSw(detail.getSw());
            dev.setBoxId(detail.getBoxId());

            devList.add(dev);
        }

        return  devList;
    }
}
