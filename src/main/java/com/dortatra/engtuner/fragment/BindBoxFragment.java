/*
 * Screen for binding boxes to the account. On view creation it asks CloudService for the
 * already-bound boxes. When that reports success, setData lists the locally stored boxes and marks
 * those whose physical id is among the bound ones. Tapping an unbound box asks CloudService to
 * bind it behind a waiting dialog and, on success, reloads the list with that box marked. The
 * finish text returns to the home page and the back arrow calls the activity's home-fragment
 * return, so both need a MainActivity host.
 */
package com.dortatra.engtuner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatra.ablecloud.BindedBoxInfo;
import com.dortatra.ablecloud.CloudService;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.activity.HomePageFragment;
import com.dortatra.engtuner.activity.MainActivity;
import com.dortatra.engtuner.adapter.BindBoxListAdapter;
import com.dortatra.engtuner.base.BaseFragment;
import com.dortatra.engtuner.utils.Pop;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.engtuner.view.WaitingDialog;
import com.dortatra.smartutils.entity.BoxInfo;
import com.dortatra.smartutils.interfaces.OnLoginResult;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_bind_box)
public class BindBoxFragment extends BaseFragment {
    private final static String TAG = "BindBoxFragment";
    private Context mContext = null;
    @ViewInject(R.id.tvbarTitle)
    private TextView toolbarTitle; //标题控件
    @ViewInject(R.id.tvClear)
    private TextView tvClear;
    SysApplication application;
    @ViewInject(R.id.listview_box)
    private ListView listview_box;
    BindBoxListAdapter bindBoxListAdapter;
    BoxInfoDao boxInfoDao;

    List<BindedBoxInfo> bindedBoxInfos;
    /**
     * Physical ids of bound boxes; the adapter uses them to mark rows, and item clicks use them to
     * ignore boxes already bound.
     */
    List<String> bindedPYids;
    private String boxid;
    List<BoxInfo> boxList;
    BoxInfo boxInfo;



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        bindedPYids = new ArrayList<>();
        // The returned list is kept in bindedBoxInfos and read by setData. setData runs only when
        // the callback reports code 1, so any other code shows no list.
        bindedBoxInfos = CloudService.getInstance().getBindedBoxs(new OnLoginResult() {
                    @Override
                    public void onResult(int code) {
                        if (code == 1) {
                            Pop.popToast(mContext, "获取完成");
                            setData();
                        }
                    }
                });

        tvClear.setText("完成");
        boxInfoDao = new BoxInfoDao();
        StatusBarUtil.setImmersiveStatusBar(getActivity(), true);
        StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.white));
        toolbarTitle.setText(R.string.title_box_bind);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                // getActivity returns null once the fragment is detached, and the replace is then
                // skipped.
                if (activity != null) {
                    activity.replaceFragment(new HomePageFragment());
                }
            }
        });
    }

    /**
     * Builds the adapter from the DAO's boxes and the bound ids. Ids are appended to bindedPYids,
     * so calling this twice repeats them, which the contains checks are unaffected by.
     */
    private void setData() {
        boxList = boxInfoDao.getBoxInfoList();
        if (bindedBoxInfos != null && bindedBoxInfos.size() != 0) {
            for (BindedBoxInfo bindedbox : bindedBoxInfos) {
                String physicalDeviceId = bindedbox.getPhysicalDeviceId();
                bindedPYids.add(physicalDeviceId);
            }
        }
        bindBoxListAdapter = new BindBoxListAdapter(mContext, boxList, bindedPYids);
        listview_box.setAdapter(bindBoxListAdapter);
        // The click listener indexes this list by position, matching the order the adapter was
        // given.
        final List<BoxInfo> finalBoxList = boxList;

        listview_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final BoxInfo onclickcBox = finalBoxList.get(position);
                // Clicks on a box whose physical id is already bound do nothing.
                if (bindedPYids.contains(onclickcBox.getPhyisicalId())) {
                    return;
                }
                final WaitingDialog waitingDialog = new WaitingDialog(getActivity(),
                        R.style.MyDialog);
                waitingDialog.setText("绑定终端中");
                waitingDialog.show();
                // Result codes: 1 bound, 2 bound by another user, 3 offline, anything else failed.
                // The dialog is dismissed for every code.
                CloudService.getInstance().bindDevice(onclickcBox, new OnLoginResult() {
                    @Override
                    public void onResult(int code) {
                        if (code == 1) {
                            Toast.makeText(getActivity(), R.string.bind_success, Toast.LENGTH_LONG)
                                    .show();
                            // On success the box list is reread and a new adapter is set so the
                            // just-bound box shows as bound.
                            boxList = boxInfoDao.getBoxInfoList();
                            bindedPYids.add(onclickcBox.getPhyisicalId());
                            bindBoxListAdapter = new BindBoxListAdapter(mContext, boxList, bindedPYids);
                            listview_box.setAdapter(bindBoxListAdapter);
                        } else if (code == 2) {
                            Toast.makeText(getActivity(), R.string.binded_by_other_user,
                                    Toast
                                            .LENGTH_LONG).show();
                        } else if (code == 3) {
                            String hostname = "";
                            if (onclickcBox != null) {
                                hostname = onclickcBox.getName();
                            }
                            Toast.makeText(getActivity(), hostname + "：不在线",
                                    Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(getActivity(), R.string.bind_fail, Toast
                                    .LENGTH_LONG).show();
                        }
                        waitingDialog.dismiss();
                    }
                });

            }
        });
    }

    @Event(R.id.ivLeftClear)
    private void onBackClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.backtoHomeFragment();
            Log.i(TAG, " Fragment11  onBackClick: " );
        }
    }

    /**
     * Each time the fragment becomes visible again, this reapplies the white immersive status bar
     * that onViewCreated set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.setImmersiveStatusBar(getActivity(), true);
            StatusBarUtil.setStatusBarColor(getActivity(), getResources().getColor(R.color.white));
        }
    }
}
