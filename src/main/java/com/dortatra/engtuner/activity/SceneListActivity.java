/*
 * Lists the scenes of the current box for configuration, reading them through SceneDao by the box
 * id stored in SysApplication. The list is read again on each resume, and scenes whose names
 * contain 离家 are left out before the adapter is built.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortatra.dao.SceneDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.adapter.SceneConfigListAdapter;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.smartutils.entity.Scene;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 配置场景列表界面
 *
 */
public class SceneListActivity extends Activity {

    private static final String TAG = SceneListActivity.class.getSimpleName();
    private Context mContext = null;
    private SysApplication mApplication = null;

    @ViewInject(R.id.tvbarTitle)
    private TextView toolbarTitle;

    @ViewInject(R.id.sceneListView)
    private ListView sceneListView;     //场景列表

    private List<Scene> list = null;
    private SceneConfigListAdapter sceneConfigListAdapter = null;

    public String mDeviceId = "";
    public String mDevName = "";
    public int mDevType = 0;
    public String mPhysicalId = "";
    public int mTimeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_list);
        // Injection fills the @ViewInject fields that are used right after.
        x.view().inject(this);

        StatusBarUtil.setImmersiveStatusBar(this,true);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.white));
        toolbarTitle.setText(R.string.title_config_scene);

        mApplication = (SysApplication) getApplication();
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so scenes changed on other screens show on return.
        bindSceneList(mApplication.getBoxId());
    }

    @Event(value = R.id.backBtnToolBar)
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void bindSceneList(String boxID) {
        SceneDao sceneDao = new SceneDao();
        list = sceneDao.getSceneInfoListByBoxId(boxID);

        //去除离家场景
        List<Scene> templist = new ArrayList<>();
        // Iterating a copy means removing from list never changes the collection being iterated.
        templist.addAll(list);
        for (Scene scene : templist){
            // Matching is by substring, so a name containing 离家 anywhere is removed from list.
            if(scene.getSceneName().contains("离家")){
                list.remove(scene);
            }
        }

        // The adapter receives the filtered list.
        sceneConfigListAdapter = new SceneConfigListAdapter(mContext, list);
        sceneListView.setAdapter(sceneConfigListAdapter);
    }
}
