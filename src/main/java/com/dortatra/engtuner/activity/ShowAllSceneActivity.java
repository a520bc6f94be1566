/*
 * Shows the scenes of the room passed in the "room" extra as a grid of names and runs a scene when
 * its cell is tapped. Scenes whose name contains 回家 or 离家 are removed first. initData then builds
 * the names array and the SimpleAdapter rows in the same order, so a grid position indexes
 * sceneNames directly. The click handler looks the scene up again by name and hands it to
 * SceneManager.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dortatra.common.SceneManager;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.entity.Scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShowAllSceneActivity extends Activity {

    Context context ;
    Room room;//获取点击进来的该房间
    List<Scene> sceneList ;//房间的所有场景
    String[] sceneNames;//存放所有场景的名称
    @ViewInject(R.id.allSceneGridView) private GridView allSceneGridView;
    @ViewInject(R.id.tvbarTitle) private TextView tvbarTitle;
    @ViewInject(R.id.backBtnToolBar)private ImageView backBtnToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_scene);
        x.view().inject(this);
        context = this;
        StatusBarUtil.setImmersiveStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        initData();

    }

    private void initData() {
        tvbarTitle.setText("全部场景");
        //取得上级传递过来的数据
        Intent intent = getIntent();
        Room room = intent.getParcelableExtra("room");
        this.room = room;
        List<Scene> sceneList = room.getSceneList() ;
        //复制一份场景列表用于遍历
        List<Scene> sceneListCopy = new ArrayList<>();
        // Iterating a copy lets scenes be removed from sceneList without a
        // ConcurrentModificationException from the for-each loop.
        sceneListCopy.addAll(sceneList);
        //遍历sceneListCopy，遇到回家/离家场景，就从sceneList中删掉
        for (Scene scene : sceneListCopy){
            // Matching is by substring, so any name that merely contains either word is hidden
            // too.
            if (scene.getSceneName().contains("回家") || scene.getSceneName().contains("离家")){

                sceneList.remove(scene);
            }
        }

        this.sceneList = sceneList ;

        //装入map集合
        List<Map<String,Object>> data = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < sceneList.size(); i++) {
            //取出名称放入集合
            names.add(sceneList.get(i).getSceneName());
        }
        // With no scenes left, sceneNames stays null, the loop below is skipped and the grid gets
        // an empty data list.
        if(names.size() != 0){
            sceneNames = new String[names.size()];//创建数组
            names.toArray(sceneNames);
        }
        if (sceneNames != null) {
            for (int i = 0; i < sceneNames.length; i++) {
                Map<String,Object> map = new HashMap<>();
                map.put("scene", sceneNames[i]);
                data.add(map);
            }
        }
        SimpleAdapter adapter = new SimpleAdapter(context,data,
                R.layout.item_scene,
                new String[]{"scene"},
                new int[]{R.id.scene});

        //扩展   方便实现item选中效果   修改item的样式
        allSceneGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter rows carry only the "scene" key, which is bound to the R.id.scene view of
        // item_scene.
        allSceneGridView.setAdapter(adapter);

        //设置item的点击事件  点击item 执行对应的场景
        allSceneGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scenes are matched by name with equals, so if two scenes share a name, tapping
                // that cell invokes both of them.
                String sceneName = sceneNames[position];
                for(int i =0 ; i <  sceneList.size() ; i++){
                    Scene scene = sceneList.get(i);
                    if (sceneName.equals(scene.getSceneName())) {
                        SceneManager.getInstance().invokeSceneMode(scene);
                    }
                }
            }
        });

        backBtnToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
}
