/*
 * A "no house yet" screen that lets the user scan a QR code to load a house's data and switch
 * between LAN and WAN control. Tapping the add button asks for camera permission if needed, then
 * opens the scanner. The scanned text goes to GetDataBaseThread, which splits it into ids. On WAN
 * it loads data only after the server accepts the code; on LAN it requests data at once and starts
 * CheckRefreshDataTimeOutThread. DataManager reports results back through EventBus events handled
 * on the main thread. The watcher and the event handler share mCheckTimeOutStop: either one can
 * end the wait.
 */
package com.dortatra.engtuner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.dortatra.common.DataManager;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.base.BaseFragment;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.engtuner.zxinglibrary.android.CaptureActivity;
import com.dortatra.engtuner.zxinglibrary.bean.ZxingConfig;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.PortsUtils;
import com.dortatra.smartutils.interfaces.OnLoginResult;
import com.dortatra.util.AppContants;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_house_null)
public class HouseNullFragment extends BaseFragment
{

    private static final String TAG = "HouseNullFragment";
    @ViewInject(R.id.btnAddHouse)
    private Button btnAddHouse;

    @ViewInject(R.id.toolbarTitleSpace)
    private TextView toolbarTitle;
    private SysApplication mApplication;
    @ViewInject(R.id.progressNetwork)
    private ProgressBar mNetProgBar;
    private MainActivity mainActivity;
    private Context mContext = null;
    /**
     * Request code for the scanner activity; onActivityResult ignores results carrying any other
     * code.
     */
    static final int REQUEST_CODE = 1;
    @ViewInject(R.id.tvLocalCtrl)
    private TextView tvLocalCtrl;
    @ViewInject(R.id.backBtn)
    private RelativeLayout backBtn;
    @ViewInject(R.id.imgBack)
    private ImageView imgBack;

    private PortsUtils portsUtils = null;
    /**
     * The only message type the handler reacts to; only the watcher thread posts it, once per
     * watch.
     */
    private static final int MSG_REFRESH_DATA_TIMEOUT = 1;
    /**
     * A Handler built with no Looper argument uses the Looper of the thread that builds it, so
     * when the fragment is built on the main thread handleMessage can touch views there; it undoes
     * the busy state that onActivityResult set.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH_DATA_TIMEOUT)
            {
                mNetProgBar.setVisibility(View.GONE);
                btnAddHouse.setEnabled(true);
                Pop.popToast(mContext, "请求超时");
            }
        }
    };

    /**
     * Shared with CheckRefreshDataTimeOutThread (volatile, so its loop sees the main thread's
     * write); setting it to true ends that thread's wait loop.
     */
    private volatile boolean mCheckTimeOutStop = false;
    /**
     * Start time of the current watch, written by the watcher thread when it begins.
     */
    private long mLastCheckTime = 0;
    /**
     * Timeout in milliseconds; the watcher fires once more than this much time has passed since
     * mLastCheckTime.
     */
    private int mRefreshDataTimeOut = 20000;
    private boolean isHaveData = false;

    /**
     * Sets up the context, the application object and the PortsUtils instance that
     * GetDataBaseThread later uses, so these must exist before any button is tapped.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        mApplication = (SysApplication) getActivity().getApplication();
        toolbarTitle.setText(R.string.title_house);
        mainActivity = (MainActivity) getActivity();
        StatusBarUtil.setImmersiveStatusBar(getActivity(),false);
        StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_status_bar_dark));
        HyLogger.d(TAG,"onViewCreated==:");
        portsUtils = new PortsUtils(mContext);
        // The current network type picks the starting UI: LAN hides the tab bar and shows the back
        // arrow, WAN does the opposite; switchControll sets the same view pairs when it toggles.
        if (mApplication.getCurrentNetType() == AppContants.NET_TYPE_LAN)
        {
            mainActivity.setTabVisible(View.GONE);
            imgBack.setVisibility(View.VISIBLE);
            tvLocalCtrl.setVisibility(View.GONE);
        }
        else
        {
            mainActivity.setTabVisible(View.VISIBLE);
            tvLocalCtrl.setVisibility(View.VISIBLE);
            imgBack.setVisibility(View.GONE);
        }
        btnAddHouse.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                checkNeedPermission();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switchControll();
            }
        });
        // Paired with unregister in onDestroyView, so the fragment gets events only while its view
        // exists.
        EventBus.getDefault().register(this);
    }

    /**
     * If the camera permission is missing it only asks for it with request code 2, and the scan
     * starts later from onRequestPermissionsResult; otherwise it opens the scanner right away with
     * the same intent.
     */
    private void checkNeedPermission()
    {
        // 判断6.0权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
        }
        else
        {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            ZxingConfig config = new ZxingConfig();
            config.setFullScreenScan(true);
            intent.putExtra("zxingConfig",config);
            startActivityForResult(intent, REQUEST_CODE);
        }

    }

    /**
     * Acts only on a RESULT_OK scan result that has extras; a cancelled scan leaves the add button
     * enabled and no spinner shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CODE && data != null)
        {
            Bundle bundle = data.getExtras();
            if (bundle == null)
            {
                return;
            }
            if (resultCode == Activity.RESULT_OK)
            {
                String barCode = data.getStringExtra("codedContent");
                // The spinner stays visible and the button stays disabled until an error event or
                // the timeout message reverses them; the success event hides only the spinner.
                mNetProgBar.setVisibility(View.VISIBLE);
                btnAddHouse.setEnabled(false);
                // The network type is read when the result arrives, and the loading runs off the
                // main thread.
                GetDataBaseThread getDataBaseThread = new GetDataBaseThread(mApplication.getCurrentNetType(), barCode);
                getDataBaseThread.start();
                HyLogger.d(TAG, "barCode:" + barCode);
            }
        }
    }

    /**
     * Toggles the control mode. Going from WAN to LAN needs no check. Going to WAN needs an
     * account login: without one it shows a hint, opens LoginActivity, triggers the host
     * activity's back action and returns with the mode unchanged.
     */
    private void switchControll()
    {
        if (mApplication.getCurrentNetType() == AppContants.NET_TYPE_WAN)
        {
            mApplication.setCurrentNetType(AppContants.NET_TYPE_LAN);
            mainActivity.setTabVisible(View.GONE);
            tvLocalCtrl.setVisibility(View.GONE);
            imgBack.setVisibility(View.VISIBLE);
        }
        else
        {
            boolean isLoggedIn = AC.accountMgr().isLogin();
            if (!isLoggedIn)
            {
                Pop.popToast(mContext, R.string.no_login_hint);
                LoginActivity.start(mContext);
                getActivity().onBackPressed();
                return;
            }
            mApplication.setCurrentNetType(AppContants.NET_TYPE_WAN);
            mainActivity.setTabVisible(View.VISIBLE);
            tvLocalCtrl.setVisibility(View.VISIBLE);
            imgBack.setVisibility(View.GONE);
        }


    }

    /**
     * EventBus calls this on the main thread because of the method's name. Both handled events set
     * the stop flag from DataManager.isRequestDataFinished(), so a running watcher ends only once
     * every request has finished.
     */
    public void onEventMainThread(EventInfo curEvent)
    {

        if (curEvent.getEventType() == null)
        {
            return;
        }
        String eventType = curEvent.getEventType();
        if (eventType.equals("action_init_database_success"))
        {
            mNetProgBar.setVisibility(View.GONE);
            // Stops the watcher loop once DataManager reports every box answered.
            if (DataManager.getInstance().isRequestDataFinished())
            {
                mCheckTimeOutStop = true;
            }
            else
            {
                // Leaving the flag false keeps any running watcher waiting, so a partial answer
                // can still end in the timeout message.
                mCheckTimeOutStop = false;
            }
        }
        else if ("send_http_init_data_error".equals(eventType))
        {
            Pop.popToast(mContext, R.string.fetch_data_error);
            mNetProgBar.setVisibility(View.GONE);
            btnAddHouse.setEnabled(true);
            if (DataManager.getInstance().isRequestDataFinished())
            {
                mCheckTimeOutStop = true;
            }
            else
            {
                mCheckTimeOutStop = false;
            }

        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public static void start(Context context)
    {
        Intent starter = new Intent(context, HouseNullFragment.class);
        context.startActivity(starter);
    }

    /**
     * Code 2 matches the request made in checkNeedPermission. When permission is granted it opens
     * the same full-screen scanner; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            ZxingConfig config = new ZxingConfig();
            config.setFullScreenScan(true);
            intent.putExtra("zxingConfig",config);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Takes one scanned code and starts the matching data request. Each scan starts a new
     * instance.
     */
    private class GetDataBaseThread extends Thread
    {

        private int networkType;
        private String qrCode;

        GetDataBaseThread(int networkType, String qrCode)
        {
            this.networkType = networkType;
            this.qrCode = qrCode;
        }

        /**
         * Set in run before the WAN check and read later inside its callback.
         */
        String houseId;

        @Override
        public void run()
        {
            super.run();
            try
            {
                HyLogger.d(TAG, "GetDataBaseThread===start");
                // A usable code must contain at least one comma; for example "h1" is rejected here,
                // nothing is requested and the error event re-enables the add button.
                if (TextUtils.isEmpty(qrCode) || !qrCode.contains(","))
                {
                    HyLogger.e(TAG, "houseIdString:" + qrCode + " 不是合法的规则");
                    EventBus.getDefault().post(new EventInfo("send_http_init_data_error"));
                    return;
                }
                // For "h1,b1,x", houseId is "h1" and boxId is "b1". boxId is only used with
                // three or more parts, so "h1,b1" loads by houseId alone.
                final String[] sourceStrArray = qrCode.split(",");
                houseId = sourceStrArray[0];
                // WAN path: PortsUtils checks the whole scanned string with the server, and data
                // is requested only when the callback returns code 1.
                if (networkType == AppContants.NET_TYPE_WAN)
                {
                    portsUtils.AccessVerifyBarCode(qrCode, new OnLoginResult()
                    {
                        @Override
                        public void onResult(int code)
                        {
                            // Any code other than 1 hides the spinner and posts the error event,
                            // and the toast shows that code.
                            if (code == 1)
                            {
                                Pop.popToast(mContext, "二维码验证通过");
                                HyLogger.d(TAG, "外网访问开始");
                                if (sourceStrArray.length > 2)
                                {
                                    String boxId = sourceStrArray[1];
                                    DataManager.getInstance().requestDataOnline(houseId, boxId);
                                }
                                else
                                {
                                    DataManager.getInstance().requestDataOnline(houseId);
                                }
                            }
                            else
                            {
                                mNetProgBar.setVisibility(View.GONE);
                                EventBus.getDefault().post(new EventInfo("send_http_init_data_error"));
                                Pop.popToast(mContext, "二维码信息过期====code==" + code);
                            }
                        }
                    });
                }
                else
                {
                    // LAN path: requests the data directly and then starts the watcher, so a LAN
                    // load ends in the success event, the error event or the timeout. The WAN path
                    // starts no watcher.
                    if (sourceStrArray.length > 2)
                    {
                        String boxId = sourceStrArray[1];
                        HyLogger.d(TAG, "GetDataBaseThread===start===NET_TYPE_LAN");
                        DataManager.getInstance().requestData(houseId, boxId);
                        CheckRefreshDataTimeOutThread checkRefreshDataTimeOutThread = new CheckRefreshDataTimeOutThread();
                        checkRefreshDataTimeOutThread.start();
                        HyLogger.d(TAG, "===GetDataBaseThread===NET_TYPE_LAN");
                    }
                    else
                    {
                        HyLogger.d(TAG, "GetDataBaseThread===start===NET_TYPE_LAN");
                        DataManager.getInstance().requestData(houseId);
                        CheckRefreshDataTimeOutThread checkRefreshDataTimeOutThread = new CheckRefreshDataTimeOutThread();
                        checkRefreshDataTimeOutThread.start();
                    }
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls the clock in a loop with no sleep until mCheckTimeOutStop turns true. That happens
     * either because the event handler sees all data finished, or because the timeout passes and
     * this thread posts MSG_REFRESH_DATA_TIMEOUT.
     */
    private class CheckRefreshDataTimeOutThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            mLastCheckTime = System.currentTimeMillis();
            // Resets the flag on start, so a true value left from an earlier load does not end
            // this watch at once.
            mCheckTimeOutStop = false;
            while (!mCheckTimeOutStop)
            {
                // Strictly greater than: with a start at 5000 ms, a check at 25000 does not fire
                // and a check at 25001 does.
                if (System.currentTimeMillis() - mLastCheckTime > mRefreshDataTimeOut)
                {
                    Message msg = mHandler.obtainMessage(MSG_REFRESH_DATA_TIMEOUT);
                    mHandler.sendMessage(msg);
                    // Ends the loop right after posting, so the timeout toast appears only once
                    // per watch.
                    mCheckTimeOutStop = true;
                }
            }
        }
    }
}
