/*
 * Account screen fragment whose layout and views are bound through xUtils annotations. On view
 * creation it shows the title and the user name stored in preferences. The exit button opens a
 * confirmation dialog that logs out of the cloud account, finishes the host activity, clears
 * DataManager and opens LoginActivity. Changing the password launches ChangePwdActivity for a
 * result, and the returned result code is reported in a custom toast.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.AC;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.common.DataManager;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_account)
public class AccountFragment extends BaseFragment {
    @ViewInject(R.id.tvbarTitle)
    private TextView toolbarTitle;
    @ViewInject(R.id.tvAccount)
    private TextView tvAccount;
    @ViewInject(R.id.tvPhoneNum)
    private TextView tvPhoneNum;
    @ViewInject(R.id.menuAccount)
    private LinearLayout menuAccount;
    @ViewInject(R.id.btnExit)
    private Button btnExit;
    @ViewInject(R.id.llToast)
    private LinearLayout llToast;

    private Context mContext = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext is assigned only here, so onLogOut and onActivityResult depend on the view
        // having been created first.
        mContext=getActivity();

        toolbarTitle.setText(R.string.title_account);
        // Reads the name saved under "user_name", the same key AuthorManageActivity compares with
        // the device owner's phone.
        tvAccount.setText(PreferencesUtils.getString(mContext, "user_name"));

    }

    private void onLogOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.propmt_title);
        // Making the dialog non-cancelable means it closes only through one of its two buttons,
        // never by the back key or an outside tap.
        builder.setMessage(getResources().getString(R.string.confirm_exit_msg))
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Steps run in order: cloud logout, closing the host activity, clearing
                        // cached data, then the login screen.
                        AC.accountMgr().logout();
                        //关闭所在的Activity
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        DataManager.getInstance().clearAll();
                        LoginActivity.start(mContext);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Event(R.id.backBtnToolBar)
    private void onBackClick(View view) {
        // Pops the fragment back stack instead of finishing the activity, so the previous fragment
        // comes back.
        getFragmentManager().popBackStack();
    }

    @Event(R.id.btnExit)
    private void onExitClick(View view) {
        onLogOut();
    }

    @Event(R.id.menuCPassword)
    private void onChangePasswordClick(View view) {
        // onActivityResult below does not check this request code 100, so any result delivered to
        // this fragment shows the toast.
        startActivityForResult(new Intent(mContext, ChangePwdActivity.class), 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LayoutInflater inflater =getLayoutInflater();
        // With a non-null root, inflate attaches the toast layout to llToast and returns llToast
        // itself, so the lookup below searches inside it.
        View toastRoot = inflater.inflate(R.layout.toast_custom, llToast);
        TextView tvTextToast = (TextView) toastRoot.findViewById(R.id.tvTextToast);
        // Only RESULT_OK and RESULT_CANCELED set a message; any other code leaves the layout's
        // default text.
        if (resultCode == Activity.RESULT_OK)
            tvTextToast.setText("密码修改成功");
        else if (resultCode == Activity.RESULT_CANCELED)
            tvTextToast.setText("密码未修改");
        Toast toast =new Toast(mContext);
        // Places the toast at the top-right corner, offset 12 pixels from the right edge and 40
        // pixels from the top.
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 12, 40);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
    }

}
