/*
 * Carries the scan settings in one Serializable bean so it can travel in an Intent extra; for now
 * the only setting is the scan area.
 */
package com.dortatra.engtuner.zxinglibrary.bean;

import java.io.Serializable;

/**
 * 扫码设置，作为 "zxingConfig" 传给 CaptureActivity。
 */
public class ZxingConfig implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** true: 整个预览画面都参与识别；false: 只识别画面中央的扫描框 */
    private boolean fullScreenScan = false;

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
