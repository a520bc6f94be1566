/*
 * The "me" tab page shows the stored user name and a persisted on/off switch, and offers logout,
 * account cancellation, an account page and an about screen. The switch state is kept in stateBtn,
 * drawn by showAirRadio and written to the "airRadioSwitch" setting on each click. Cancelling an
 * account goes through two confirmation dialogs and then opens the dialer once CALL_PHONE is
 * granted; a runtime request uses code 6 and is answered in onRequestPermissionsResult. The status
 * bar is set to white both when the view is created and whenever the page becomes visible again,
 * because the host switches pages by hiding and showing them.
 */
package com.dortatra.engtuner.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.common.DataManager;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.base.BaseFragment;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.smartutils.CommonUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The annotated view fields are used only from onViewCreated onward, once the view they refer to
 * exists.
 */
@ContentView(R.layout.fragment_me)
public class MeFragment extends BaseFragment {
    private Context mContext = null;
    @ViewInject(R.id.tvToolbarTitle)
    private TextView toolbarTitle;

    @ViewInject(R.id.menuAccount)
    private LinearLayout menuAccount;
    @ViewInject(R.id.tvAccount)
    private TextView tvAccount;
    @ViewInject(R.id.menuAbout)
    private LinearLayout menuAbout;
    @ViewInject(R.id.switchAirRadio)
    private LinearLayout switchAirRadio;
    @ViewInject(R.id.imgAirRadioStatus)
    private ImageView imgAirRadioStatus;
    /**
     * The current switch state; the initial true is replaced by the stored setting in
     * onViewCreated.
     */
    boolean stateBtn = true;

    @ViewInject(R.id.btnExit)
    private LinearLayout btnExit;   

    /**
     * The number callPhone places in the dialer, used both on an immediate grant and after a
     * granted request.
     */
    String phoneNumber = "0000-00000000";
    private String strAirRadioStatus = "on";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        StatusBarUtil.setImmersiveStatusBar(getActivity(), true);
        StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.white));
    
        toolbarTitle.setText(R.string.title_person);
        // The account name is read once here, so a change made while this view exists appears only
        // when the view is created again.
        tvAccount.setText(PreferencesUtils.getString(mContext, "user_name"));
        stateBtn = CommonUtil.getSettingsBooleanValue(mContext, "airRadioSwitch");
        showAirRadio(stateBtn);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This fires when the host hides or shows this page; another tab may have changed the
        // status bar in the meantime, so it is set again on each show.
        if (!hidden) {
            StatusBarUtil.setImmersiveStatusBar(getActivity(), true);
            StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.white));
        }
    }

    private void onLogOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.propmt_title);
        builder.setMessage(getResources().getString(R.string.confirm_exit_msg))
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Order on confirm: sign out of the cloud account, finish the host, clear
                        // cached data, then open the login screen with the context captured in
                        // onViewCreated.
                        AC.accountMgr().logout();
                        if (getActivity() != null)
                            getActivity().finish();
                        DataManager.getInstance().clearAll();
                        LoginActivity.start(mContext);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Event(R.id.btnExit)
    private void onExitClick(View view) {
        onLogOut();
    }

    @Event(R.id.menuUserCancel)
    private void onCancelUserClick(View view) {
        onCancelUser();
    }

    private void onCancelUser() {
        // The first dialog confirms the intent; its OK button builds a second dialog that offers
        // to dial.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.confirm_cancel_user);
        builder.setMessage(getResources().getString(R.string.cancel_user_msg))
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(R.string.propmt_title);
                        builder.setMessage(getResources().getString(R.string.cancel_user_call))
                                .setCancelable(false)
                                .setPositiveButton(R.string.call_phone, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // From M on the permission is requested at run time
                                        // through the host activity with code 6; the host passes
                                        // the result on, and the answer arrives in
                                        // onRequestPermissionsResult below.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 6);
                                            else
                                                callPhone(phoneNumber);
                                        } else {
                                            // Below M, permissions are granted at install, so this
                                            // check normally passes and the dialer opens at once.
                                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                // When a rationale should be shown, the app's system
                                                // settings page is opened instead of asking again.
                                                // The cast holds because mContext is the host
                                                // activity.
                                                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.CALL_PHONE)) {
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                                                    startActivity(intent);
                                                } else {    
                                                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 6);
                                                }
                                            } else {
                                                callPhone(phoneNumber);
                                            }

                                        }

                                    }
                                })
                                .setNegativeButton(R.string.think_again, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The account page goes on MeFragment's own back stack, inside this page's view, so switching
     * tabs hides it with this page; the back key or its toolbar arrow pops it.
     */
    @Event(R.id.menuAccount)
    private void onMenuAccountClick(View view) {
        // Making this page the primary navigation fragment is what lets the back key pop the child
        // back stack. It is committed on the parent manager before the child transaction is added.
        getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
        getChildFragmentManager().beginTransaction().add(R.id.meContainer, new AccountFragment()).addToBackStack(null).commit();
    }

    @Event(R.id.menuAbout)
    private void onMenuAboutClick(View view) {
        CommonUtil.startActivity(mContext, AboutActivity.class);
    }

    @Event(R.id.switchAirRadio)
    private void onSwitchAirRadioClick(View view) {
        // The state is flipped, drawn and then stored, so the image and the saved value match; for
        // example, true becomes false, shows btn_off and stores false.
        stateBtn = !stateBtn;
        showAirRadio(stateBtn);

        CommonUtil.setSettingsBooleanValue(mContext, "airRadioSwitch", stateBtn);
    }

    /**
     * The parameter hides the field of the same name, so this method draws whatever value it is
     * passed.
     */
    private void showAirRadio(boolean stateBtn) {
        if (stateBtn) {
            imgAirRadioStatus.setImageResource(R.drawable.btn_on);
        } else {
            imgAirRadioStatus.setImageResource(R.drawable.btn_off);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
     */
    private void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phoneNumber));
        // NEW_TASK lets the dialer start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 6 is acted on; other codes the host passes to every fragment, such as its own
        // camera request, fall through with no effect.
        switch (requestCode) {
            case 6: {
                // An empty result array, which comes back when the request is interrupted, is
                // treated as a refusal and shows the failure toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(phoneNumber);
                } else {
                    Pop.popToast(mContext, "授权失败");
                }
                return;
            }

        }
        
    }

}
