/*
 * Shows the address and room number of the project currently held by DataManager, with a toolbar
 * back button and a static start helper. If there is no current project, both labels keep their
 * layout defaults.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatra.common.DataManager;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.smartutils.entity.Project;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseManageActivity extends Activity implements View.OnClickListener {
    /**
     * Simple class name, usable as a log tag.
     */
    private final static String TAG = HouseManageActivity.class
            .getSimpleName();
    @ViewInject(R.id.changeHouseNum)
    private View changeHouseNum;
    @ViewInject(R.id.tvHouse_num)
    private TextView tvHouse_num;
    @ViewInject(R.id.tvbarTitle)
    private TextView tvbarTitle;
    @ViewInject(R.id.tvAddress)
    private TextView tvAddress;
    SysApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housemanage);
        x.view().inject(this);
        application = (SysApplication) getApplication();
        StatusBarUtil.setImmersiveStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        tvbarTitle.setText(R.string.title_house_manage);
        // Reads the single current project, unlike the box detail screen, which searches all
        // projects by houseId.
        Project project = DataManager.getInstance().getProject();
        if (project != null) {
            String province = project.getProvince();
            String city = project.getCity();
            String district = project.getDistrict();
            String address = project.getAddress();
            String room = project.getRoom();
            // The full address is the five parts joined with no separators, while the room alone
            // fills the house-number label.
            tvAddress.setText(province + city + district + address + room);
            tvHouse_num.setText(project.getRoom());
        }
        // Clicks reach onClick, whose switch has no cases, so tapping this row does nothing.
        changeHouseNum.setOnClickListener(this);
    }

    @Event(value = R.id.toolbar_back)
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 启动当前活动
     */
    public static void start(Context context) {
        // Plain explicit intent with no extras; the screen needs no input because it reads
        // DataManager.
        Intent intent = new Intent(context, HouseManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void onLogOut() {
    }

}
