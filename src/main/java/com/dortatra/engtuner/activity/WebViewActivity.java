/*
 * Shows a fixed web page in a WebView with JavaScript enabled, under a white immersive status bar.
 */
package com.dortatra.engtuner.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.utils.StatusBarUtil;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        StatusBarUtil.setImmersiveStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));

        // The toolbar button behaves like the system back key, which closes this activity.
        findViewById(R.id.backBtnToolBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        webView = findViewById(R.id.wvAgreement);
        //使用webview显示html代码
        WebSettings webSettings = webView.getSettings();
        //设置支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        // The address is fixed in code and no intent extra is read, so every launch shows the same
        // page.
        webView.loadUrl("http://www.service-portal.example/service.html");

    }
}
