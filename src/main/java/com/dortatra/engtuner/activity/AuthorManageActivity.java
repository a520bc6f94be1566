/*
 * Lists the users authorized on one cloud-bound device and lets its owner add or edit them.
 * onCreate reads the box id and cloud device id from the intent extras, loads the local BoxInfo
 * and wires the add row to MemberInfoActivity. initData asks the cloud service for the device's
 * users and hands them to initList on the main thread. initList splits the owner from the other
 * users and shows the list only when the stored user name equals the owner's phone; otherwise it
 * shows a toast and closes. A RESULT_OK coming back from MemberInfoActivity reloads the list.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACDeviceUser;
import com.accloud.service.ACException;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.ablecloud.config.Config;
import com.dortatra.engtuner.adapter.MemberAdapter;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.BoxInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuthorManageActivity extends Activity {
    private final static String TAG = AuthorManageActivity.class.getSimpleName();
    /**
     * Extra key that carries the tapped ACDeviceUser to MemberInfoActivity; the add row leaves it
     * out, so its absence means a new user.
     */
    public final static String ACUSER_KEY = "acuser_key";
    /**
     * Add and edit share this request code, so onActivityResult treats both the same way.
     */
    public static final int REQUEST_AUTHORIZATION_INFO = 2;
    @ViewInject(R.id.tvbarTitle)
    private TextView toolbarTitle;
    @ViewInject(R.id.memberList)
    private ListView memberList;
    @ViewInject(R.id.add_authorization)
    private LinearLayout addUser;
    @ViewInject(R.id.backBtnToolBar)
    private TextView backBtn;

    private String boxid;
    private long abDevid;
    BoxInfoDao boxInfoDao;
    BoxInfo boxInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authormanage);
        x.view().inject(this);
        StatusBarUtil.setImmersiveStatusBar(this,true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        // The activity must be started with extras, as start supplies them; with no extras at all
        // the bundle is null, and a missing abDevid reads as 0.
        Bundle bundle = getIntent().getExtras();
        boxid = bundle.getString("boxid");
        abDevid = bundle.getLong("abDevid");
        boxInfoDao = new BoxInfoDao();
        boxInfo = boxInfoDao.getBoxInfoByBoxId(boxid);
        toolbarTitle.setText(R.string.title_author_manage);
        addUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthorManageActivity.this,MemberInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("abDevid", abDevid);
                bundle.putString("boxid", boxid);
                intent.putExtras(bundle);
                // Opened for a result so that a saved change can trigger a reload through
                // onActivityResult.
                startActivityForResult(intent, REQUEST_AUTHORIZATION_INFO);
            }
        });
        initData();
    }

    private void initData(){
        // The query is scoped by the configured subdomain and the cloud device id abDevid taken
        // from the extras.
        AC.bindMgr().listUsers(Config.SUBDOMAIN, abDevid, new PayloadCallback<List<ACDeviceUser>>() {
            // The SDK answers on a thread of its own: the screen is updated on the main thread.
            @Override
            public void success(List<ACDeviceUser> acDeviceUsers) {
                runOnUiThread(() -> initList(acDeviceUsers));
            }
            @Override
            public void error(ACException e) {
                // A failed query is handled like a non-owner: a hint toast, then the screen
                // closes.
                runOnUiThread(() -> {
                Pop.popToast(AuthorManageActivity.this,R.string.not_owner_hint);
                finish();
                });
                HyLogger.e(TAG, e.getErrorCode() + ":" + e.getDescription());
            }
        });
    }

    private void initList(List<ACDeviceUser> acDeviceUsers) {
        // listshow holds everyone except the owner; the same list backs the adapter and the click
        // handler.
        final List<ACDeviceUser> listshow = new ArrayList<>();
        ACDeviceUser owner = null;
        for (ACDeviceUser acDeviceUser : acDeviceUsers) {
            // Entries whose user type is 1 go into owner instead of the list; if several match,
            // the last one wins.
            if (acDeviceUser.getUserType() != 1) {
                listshow.add(acDeviceUser);
            }else{
                owner = acDeviceUser;
            }
        }
        String phone = PreferencesUtils.getString(this, "user_name");
        // The list is shown only when an owner exists and the stored user name is non-empty and
        // equal to the owner's phone; for example, an empty user name always closes the screen.
        if (owner != null && !TextUtils.isEmpty(phone) && phone.equals(owner.getPhone())){
            MemberAdapter adapter = new MemberAdapter(this, listshow);
            memberList.setAdapter(adapter);
            memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked position is used directly as an index into listshow, the same
                    // list the adapter was given.
                    ACDeviceUser item = listshow.get(position);
                    Intent intent = new Intent(AuthorManageActivity.this, MemberInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("boxid", boxid);
                    bundle.putLong("abDevid", abDevid);
                    intent.putExtra(ACUSER_KEY, item);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_AUTHORIZATION_INFO);
                }
            });
        }else{
            Pop.popToast(this,R.string.not_owner_hint);
            finish();
        }
    }

    @Event(R.id.backBtnToolBar)
    private void onBackClick(View view){
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result reloads from the cloud; cancelling leaves the current list as
        // it is.
        if (requestCode == REQUEST_AUTHORIZATION_INFO && resultCode == RESULT_OK) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts exactly the two extras that onCreate reads back under the same keys.
     */
    public static void start(Context context, String boxid, long abDevid){
        Intent intent=new Intent(context,AuthorManageActivity.class);
        intent.putExtra("boxid", boxid);
        intent.putExtra("abDevid", abDevid);
        context.startActivity(intent);
    }

}
