/*
 * Shows the about screen. After xUtils injects the annotated views, onCreate gives the screen a
 * white immersive status bar, sets the title and shows the installed version name. It also wires
 * the terms row to open WebViewActivity, and the toolbar back button is bound through @Event to
 * the normal back behaviour.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.smartutils.CommonUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutActivity extends Activity {
    private final static String TAG = AboutActivity.class.getSimpleName();
    @ViewInject(R.id.versionTv)
    private TextView versionTv;
    @ViewInject(R.id.tvbarTitle)
    private TextView toolbarTitle;
    @ViewInject(R.id.ToS)
    private LinearLayout ToS;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Injection has to run after setContentView and before any annotated field is touched, or
        // the fields below would still be null.
        x.view().inject(this);
        StatusBarUtil.setImmersiveStatusBar(this,true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        toolbarTitle.setText(R.string.title_about);
        getVersionCode();
        versionTv.setText(getVersionName());

        // Tapping the terms row only launches WebViewActivity and passes it no extras.
        ToS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.startActivity(AboutActivity.this, WebViewActivity.class);
            }
        });
    }


    @Event(R.id.backBtnToolBar)
    private void onBackClick(View view){
        onBackPressed();
    }

    /**
     *
     * @description 获取版本名称
     */
    private String getVersionName(){

        // The name stays empty unless the lookup succeeds, so a failed lookup shows an empty label
        // instead of crashing.
        String name = "";
        try {
            PackageManager manager = this.getPackageManager();
            // Looks up this app's own package with no flags, which is enough to read its version
            // fields.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            name = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     *
     * @description 获取版本值
     */
    private int getVersionCode(){

        // Falls back to 0 when the package lookup throws, in the same way getVersionName keeps its
        // empty default.
        int code = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

}
