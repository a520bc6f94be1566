/*
 * Runs the app's main screen: a three-tab bottom bar (home, message, me) picks which page fills
 * the R.id.content container, and the bind-box and house-null pages are shown on demand through
 * public methods other code calls. Pages are created lazily, cached in fields and, once added,
 * hidden and shown rather than rebuilt; switchContent does the switching and keeps currentFragment
 * as the page on screen, which every later switch uses as the page to hide. At creation the first
 * stored box record supplies a house id whose data DataManager is asked to fetch, and an EventBus
 * subscription later opens the bind page on WAN or the home page on LAN once the database reports
 * it is ready. Added tab pages are saved in the instance state under fixed keys and looked up
 * again in onCreate, and permission results are passed on to every fragment the manager holds.
 */
package com.dortatra.engtuner.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.dortatra.common.DataManager;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.base.BaseActivity;
import com.dortatra.engtuner.base.BaseFragment;
import com.dortatra.engtuner.fragment.BindBoxFragment;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.BoxInfo;
import com.dortatra.util.AppContants;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.List;

import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import org.xutils.x;

public class MainActivity extends BaseActivity {
    /**
     * Bundle keys for putFragment and getFragment; the same key must be used on both sides for a
     * saved page to be found again.
     */
    private static final String HOME_PAGE_FRAGEMENT_KEY = "home_page_fragment_key";
    private static final String MESSAGE_FRAGMENT_KEY = "message_fragment_key";
    private static final String ME_FRAGMENT_KEY = "me_fragment_key";
    private static final String HOUSE_NULL_FRAGMENT_KEY = "house_null_fragment_key";


    /**
     * Tab indices as the listener receives them; they follow the order of the addItem calls in
     * onCreate, so reordering those calls changes which page each tab opens.
     */
    private static final int HOME = 0;
    private static final int MESSAGE = 1;
    private static final int ME = 2;

    private Context mContext = null;
    private BaseFragment baseFragment;
    /**
     * The page last shown by a switch; it is the page hidden by the next switch and the guard that
     * turns a switch to the page already showing into a no-op.
     */
    private Fragment currentFragment;
    /**
     * Cached page instances, created on first use and reused so switching back keeps each page's
     * state.
     */
    private Fragment homePageFragement;
    private Fragment messageFragement;
    private Fragment meFragement;

    private Fragment houseNullFragment;
    private Fragment bindBoxFragment;
    private static final String TAG = "MainActivity";

    PageBottomTabLayout tab;

    private SysApplication mApplication;

    private static final int mTabSelectedBackGroundColor = Color.parseColor("#CCCCCC");
    private static final int mTabNormalBackGroundColor = Color.parseColor("#FFFFFF");
    private static final int mTabSelectedFontColor = Color.rgb(21, 134, 214);
    private static final int mTabNormalFontColor = Color.rgb(153, 153, 153);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_main);
        // xUtils injection binds annotated views and handlers to the layout just set, so it has to
        // follow setContentView.
        x.view().inject(this);
        mContext = this;

        BoxInfoDao boxInfoDao = new BoxInfoDao();
        List<BoxInfo> boxInfoList = boxInfoDao.getBoxInfoList();
        HyLogger.d(TAG, "准备获取houseId下的数据==boxInfoList==" + boxInfoList);
        // Only the first stored record is read, and nothing is fetched when the list is null or
        // empty.
        if (null != boxInfoList && boxInfoList.size() != 0) {
            BoxInfo boxInfo = boxInfoList.get(0);
            String houseIdStr = boxInfo.getHouseId();
            HyLogger.d(TAG, "==houseIdStr==" + houseIdStr);
            // houseId holds a comma-separated list and only its first entry is used; for example
            // "12,34" gives "12". An empty string splits into one empty element, which the check
            // below skips.
            String[] houseIds = houseIdStr.split(",");
            String houseId = houseIds[0];

            if (null != houseId && !TextUtils.isEmpty(houseId)) {
                HyLogger.d(TAG, "获取houseId下的数据" + houseId);
                DataManager.getInstance().requestDataOnlineToShow(houseId);
            }

        }
        // Registration enables onEventMainThread below; onDestroy unregisters, and the two calls
        // must stay paired.
        EventBus.getDefault().register(this);
        mApplication = (SysApplication) getApplication();
        tab = (PageBottomTabLayout) findViewById(R.id.tabMenu);

        tab.custom()
                .addItem(newItem(R.drawable.tab_home_nor, R.drawable.tab_home_pre, "房屋"))
                .addItem(newItem(R.drawable.tab_message_nor, R.drawable.tab_message_pre, "消息"))
                .addItem(newItem(R.drawable.tab_me_nor, R.drawable.tab_me_pre, "我"))
                .build()
                .addTabItemSelectedListener(new OnTabItemSelectedListener() {
                    @Override
                    public void onSelected(int index, int old) {

                        Fragment target = null;

                        // Each case creates its page on first selection, so a tab that is never
                        // opened never builds its fragment.
                        switch (index) {
                            case HOME:

                                if (homePageFragement == null) {
                                    homePageFragement = new HomePageFragment();
                                }
                                target = homePageFragement;
                                break;
                            case MESSAGE: 
                                if (messageFragement == null) {
                                    messageFragement = new MessageFragment();
                                }
                                target = messageFragement;
                                break;
                            case ME:        
                                if (meFragement == null) {
                                    meFragement = new MeFragment();
                                }
                                target = meFragement;
                                break;

                        }
                        // The page that was showing is only hidden, not removed, so it stays in
                        // the manager and keeps its state.
                        switchContent(currentFragment, target);
                    }

                    @Override
                    public void onRepeat(int index) {
                    }
                });

        if (savedInstanceState != null) {
            // if the activity was killed by system because of low memory,
            // retrieve the instances of Fragments from the saved 
            // instance and re-assign relate Fragments to buttons.
            homePageFragement = getSupportFragmentManager().getFragment(savedInstanceState, HOME_PAGE_FRAGEMENT_KEY);
            messageFragement = getSupportFragmentManager().getFragment(savedInstanceState, MESSAGE_FRAGMENT_KEY);
            meFragement = getSupportFragmentManager().getFragment(savedInstanceState, ME_FRAGMENT_KEY);
            houseNullFragment = getSupportFragmentManager().getFragment(savedInstanceState, HOUSE_NULL_FRAGMENT_KEY);
        }


        // A fresh start creates the home page here. After a restore it is usually already added,
        // and switchContent then takes its already-added branch. currentFragment is still null at
        // this point, so the guard inside switchContent passes.
        if (homePageFragement == null)
            homePageFragement = new HomePageFragment();
        switchContent(null, homePageFragement);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the instances of Fragments when the activity need to be 
        // restarted due to the low memory.
        if (this.homePageFragement != null) {
            // putFragment accepts only a fragment the manager currently holds, which is why each
            // page is checked with isAdded first.
            if (this.homePageFragement.isAdded())
                this.getSupportFragmentManager().putFragment(outState, HOME_PAGE_FRAGEMENT_KEY, this.homePageFragement);
        }

        if (this.messageFragement != null) {
            if (this.messageFragement.isAdded())
                this.getSupportFragmentManager().putFragment(outState, MESSAGE_FRAGMENT_KEY, this.messageFragement);
        }

        if (this.meFragement != null) {
            if (this.meFragement.isAdded())
                this.getSupportFragmentManager().putFragment(outState, ME_FRAGMENT_KEY, this.meFragement);
        }
        // The house-null page is removed rather than saved, so it is not brought back when the
        // activity is recreated; onRestart puts it back when this activity returns instead.
        if (null != houseNullFragment) {
            // The removal is committed before super.onSaveInstanceState writes the fragment state;
            // commitAllowingStateLoss keeps the commit from throwing at this point in the
            // lifecycle.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(houseNullFragment);
            transaction.commitAllowingStateLoss();
        }


        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back without being recreated: the house-null page onSaveInstanceState removed returns.
        if (houseNullFragment != null && currentFragment == houseNullFragment && !houseNullFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, houseNullFragment).commitAllowingStateLoss();
        }
    }

    /*
     * Switch displayed Fragment.
     */
    public void switchContent(Fragment from, Fragment to) {
        Log.i(TAG, "addBindFragment11: switchContent，from==" + from + ",,to==" + to);
        // currentFragment is updated before the transaction commits, so a second call made in the
        // meantime already sees the new page and does nothing.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
  
            if (!to.isAdded()) {    
                if (from == null) {
                    // With no page to hide, replace clears whatever the container holds before
                    // adding `to`.
                    transaction.replace(R.id.content, to).commitAllowingStateLoss();
                } else {
                    // `from` is hidden rather than removed, so it can be shown again later without
                    // being rebuilt.
                    transaction.hide(from);
                    Log.i(TAG, "  hide Fragment11: 没有被add过，，hide from==" + from + " ,,to-==" + to + "    1111111111");
                    transaction.add(R.id.content, to);
                    transaction.commitAllowingStateLoss();
                }
            } else { 
                Log.i(TAG, "addBindFragment11: add过，， from==" + from + "  ,to==" + to + "   22222222");
                if (from == null) {
                    // After a restore the manager brings each page back as it was saved, the
                    // page then showing too: every page but `to` is hidden.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment != to) {
                            transaction.hide(fragment);
                        }
                    }
                    transaction.show(to).commitAllowingStateLoss();
                } else {
                    // Both pages are already in the manager, so only their visibility changes.
                    transaction.hide(from).show(to).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Shows `to` in place of the current page and drops the house-null page if the manager still
     * holds it. When `to` is not yet added, only the home page is handled (added and shown), and
     * any other fragment leaves the screen as it is. When `to` is already added, it is shown, and
     * bindBoxFragment is hidden if it was ever created.
     */
    public void removeHouseNullFragment(Fragment to) {
        Log.i(TAG, "   removeHouseNullFragment:  ,,to-==" + to + "    222222houseNullFragment===" + houseNullFragment);
        if (currentFragment != to) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // A `to` that is not added and is not the home page skips both branches, so
            // currentFragment stays unchanged and a later call with that page runs again.
            if (!to.isAdded()) {    
                Log.i(TAG, "addBindFragment11: add过，， ==  ,to==" + to + "   555");
                if (to == homePageFragement) {
                    transaction.hide(currentFragment);
                    // The contains check also covers a house-null page that was never created: a
                    // null field never matches, so nothing is removed.
                    if (fm.getFragments().contains(houseNullFragment)) {
                        transaction.remove(houseNullFragment);
                    }

                    Log.i(TAG, "  hide Fragment11: 没有被add过，，hide == ,,to-==" + to + "    333333");
                    currentFragment = to;
                    transaction.add(R.id.content, to);
                    transaction.show(to);
                    transaction.commitAllowingStateLoss();
                }

            } else { 
                Log.i(TAG, "addBindFragment11: add过，， ==  ,to==" + to + "   44444");
                if (fm.getFragments().contains(houseNullFragment)) {
                    transaction.remove(houseNullFragment);
                }
                currentFragment = to;
                if (bindBoxFragment == null) {
                    transaction.show(to).commitAllowingStateLoss();
                } else {
                    transaction.hide(bindBoxFragment).show(to).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Same steps as startHomeFragment: it creates the home page if needed and switches from the
     * current page.
     */
    public void showHomeFragment() {
        if (homePageFragement == null) {
            homePageFragement = new HomePageFragment();
        }
        switchContent(currentFragment, homePageFragement);
    }

    public void startHomeFragment() {
        if (homePageFragement == null) {
            homePageFragement = new HomePageFragment();
        }
        switchContent(currentFragment, homePageFragement);
    }

    /**
     * The direct hide/show commits first; switchContent then records home as current and, because
     * currentFragment still differs, commits the same change again in its own transaction.
     */
    public void backtoHomeFragment() {
        if (homePageFragement == null) {
            homePageFragement = new HomePageFragment();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(currentFragment);
        transaction.show(homePageFragement);
        transaction.commitAllowingStateLoss();
        switchContent(currentFragment, homePageFragement);
    }

    /**
     * The bind and house-null pages are also created lazily and go through switchContent, so they
     * are hidden, not removed, when another page replaces them.
     */
    public void startBindFragment() {
        if (bindBoxFragment == null) {
            bindBoxFragment = new BindBoxFragment();
        }
        switchContent(currentFragment, bindBoxFragment);
    }

    public void startHouseNullFragment() {
        if (houseNullFragment == null) {
            houseNullFragment = new HouseNullFragment();
        }
        switchContent(currentFragment, houseNullFragment);
    }

    /**
     * Replaces the container's contents outright and records the new page as currentFragment, so
     * a later switchContent compares against the page actually showing.
     */
    public void replaceFragment(Fragment fragment) {
        currentFragment = fragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content, fragment);
        HyLogger.d(TAG, "replaceFragment   ,  "+ fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Request code 1 asks for the camera permission; the result comes back through
     * onRequestPermissionsResult, which passes it to the fragments.
     */
    private void checkNeedPermission() {
        
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1);
        }
    }

    /**
     * drawable is the icon shown while the tab is unselected and checkedDrawable the one shown
     * while it is selected; the label is gray unless selected.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawable, checkedDrawable, text);
        normalItemView.setTextDefaultColor(Color.GRAY);
        normalItemView.setTextCheckedColor(getResources().getColor(R.color.color_bottom_tab_name));
        return normalItemView;
    }

    /**
     * visible takes a View visibility constant, such as View.GONE to hide the whole tab bar.
     */
    public void setTabVisible(int visible) {
        tab.setVisibility(visible);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts this activity by explicit class through the given context.
     */
    public static void start(Context mContext) {
        Intent intentMain = new Intent();
        intentMain.setClass(mContext, MainActivity.class);
        mContext.startActivity(intentMain);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed to every fragment in the manager, and each one filters by request
        // code; MeFragment, for example, acts only on code 6. A null list passes nothing on.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList == null) {
            return;
        }
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * EventBus calls this method on the main thread because of its name. Only the database-ready
     * event is handled, and a network type other than WAN or LAN leaves the page as it is.
     */
    public void onEventMainThread(EventInfo event) {
        // Returning on a null type keeps the equals call below from throwing.
        if (event.getEventType() == null)
            return;
        if (event.getEventType().equals("action_init_database_success")) {
          

            if (mApplication.getCurrentNetType() == AppContants.NET_TYPE_WAN) {
                startBindFragment();
            } else if (mApplication.getCurrentNetType() == AppContants.NET_TYPE_LAN) {
                startHomeFragment();
            }
        }


    }

}
