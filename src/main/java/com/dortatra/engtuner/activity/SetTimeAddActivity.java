/*
 * Lets the user create or edit one timer for the current device: time of day, on or off, repeat
 * days and, depending on the device type, temperature, mode and fan speed. onCreate builds the
 * option lists, wires one pop-up menu to each picker row, and then fills the rows from the stored
 * record or from defaults. Save writes the record locally and broadcasts it for upload. Delete
 * only broadcasts a removal request; the local record is removed once an EventBus result reports
 * success. mTimerId is shared by every step, and 0 means the timer has not been saved yet.
 */
package com.dortatra.engtuner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortatra.dao.SetTimeInfoDao;
import com.dortatra.engtuner.R;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.utils.DateUtils;
import com.dortatra.engtuner.utils.StatusBarUtil;
import com.dortatra.engtuner.view.PopMenuView;
import com.dortatra.engtuner.view.SelectItemView;
import com.dortatra.engtuner.view.SelectTempItemView;
import com.dortatra.engtuner.view.SelectTimeView;
import com.dortatra.entity.SelectItem;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.PortsUtils;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.entity.HttpEventInfo;
import com.dortatra.smartutils.entity.SetTimeInfo;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SetTimeAddActivity extends Activity {

    @ViewInject(R.id.tvbarTitle)
    private TextView toolbarTitle;
    @ViewInject(R.id.tvClear)
    private TextView saveBtn;
    @ViewInject(R.id.progressLayout)
    private LinearLayout progressLayout;
    @ViewInject(R.id.timeSelectItem)
    private SelectTimeView timeSelectItem;
    @ViewInject(R.id.setTimeListView)
    private ListView setTimeListView;

    private PopMenuView repeatPopMenu;
    private PopMenuView switchPopMenu;
    private PopMenuView modePopMenu;
    private PopMenuView windPopMenu;
    @ViewInject(R.id.repeatSelectItem)
    private SelectItemView repeatSelectItem;

    @ViewInject(R.id.tempSelectItem)
    private SelectTempItemView tempSelectItem;
    @ViewInject(R.id.switchSelectItem)
    private SelectItemView switchSelectItem;
    @ViewInject(R.id.modeSelectItem)
    private SelectItemView modeSelectItem;
    @ViewInject(R.id.windSelectItem)
    private SelectItemView windSelectItem;

    /**
     * Dimming layer shown behind an open pop-up menu; each row click makes it visible, and each
     * menu's dismiss listener hides it again.
     */
    @ViewInject(R.id.blackBackLayout)
    private View blackBackLayout;
    @ViewInject(R.id.delBtn)
    private Button delBtn;

    private Context mContext = null;
    private static final String TAG = SetTimeAddActivity.class.getSimpleName();
    /**
     * Option lists built in onCreate before initPopMenu hands them to the menus; initData also
     * scans listMode and listWind, so all of these must exist before either method runs.
     */
    private List<SelectItem> listSwitch = null, listMode = null, listWind = null, listDay = null;
    private SysApplication mApplication = null;
    /**
     * 定时器id
     */
    private long mTimerId = 0;

    /**
     * Sent as "PhysicalId" with the upload broadcast; taken from the application in onCreate, as
     * the delete broadcast takes it.
     */
    public String mPhysicalId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: the lists must exist before initPopMenu passes
        // them to the menus, the menus before initControl attaches listeners, and initData runs
        // last because it links the menus to rows whose defaults it has just set.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mApplication = (SysApplication) getApplication();
        setContentView(R.layout.activity_set_time_add);
        x.view().inject(this);
        StatusBarUtil.setImmersiveStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        // Registration lets the two onEventMainThread methods receive remove results; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        mContext = this;
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setText("保存并应用");
        initModeList();
        initSwitchList();
        initWindList();
        initDayList();
        if (getIntent() != null) {
            // A missing "timeId" extra leaves 0, which marks a new timer: Save then assigns a
            // fresh id and initControl hides the delete button.
            mTimerId = getIntent().getLongExtra("timeId", 0);
        }
        mPhysicalId = mApplication.getPhysicalId();
        initPopMenu();
        initControl();
        initData(mTimerId);
    }

    /**
     * Builds the four menus, hides the temperature, mode and fan rows, and shows them again by
     * device type. An air conditioner gets all three rows, floor heating gets only temperature,
     * and any other type gets none of them.
     */
    private void initPopMenu() {
        switchPopMenu = new PopMenuView(this);
        modePopMenu = new PopMenuView(this);
        windPopMenu = new PopMenuView(this);
        repeatPopMenu = new PopMenuView(this);
        switchPopMenu.setTitle("开关机");
        modePopMenu.setTitle("模式");
        windPopMenu.setTitle("风力");
        repeatPopMenu.setTitle("重复");
        tempSelectItem.setVisibility(View.GONE);
        modeSelectItem.setVisibility(View.GONE);
        windSelectItem.setVisibility(View.GONE);
        switch (mApplication.getDevType()) {
            case DeviceDao.DEV_TYPE_AIRCON:
                tempSelectItem.setVisibility(View.VISIBLE);
                modeSelectItem.setVisibility(View.VISIBLE);
                windSelectItem.setVisibility(View.VISIBLE);
                break;
            case DeviceDao.DEV_TYPE_FLOOR_HEATING:
                tempSelectItem.setVisibility(View.VISIBLE);
                break;
        }

        switchPopMenu.setDataList(listSwitch);
        modePopMenu.setDataList(listMode);
        windPopMenu.setDataList(listWind);
        repeatPopMenu.setDataList(listDay);
        // Only the repeat menu allows several choices, and only its listener reacts to OK; the
        // other three apply each tap at once in onMenuClick.
        switchPopMenu.setMultiSelect(false);
        modePopMenu.setMultiSelect(false);
        windPopMenu.setMultiSelect(false);
        repeatPopMenu.setMultiSelect(true);
    }

    @Event(value = R.id.ivClear)
    private void onBackClick(View view) {
        onBackPressed();
    }

    @Event(value = R.id.tvClear)
    private void onSaveClick(View view) {
        SetTimeInfo setTimeInfo = new SetTimeInfo();
        // The id is assigned to the field before the store, so a failed save followed by a second
        // tap reuses the same id instead of creating another.
        if (mTimerId == 0) {
            mTimerId = DateUtils.newId();
        }
        setTimeInfo.setTimerId(mTimerId);
        // The switch, mode and fan rows hold numeric strings such as "1"; initData gives each row
        // a numeric default, so these parses have a value even when the mode and fan rows are
        // hidden.
        setTimeInfo.setSw(Integer.parseInt(switchSelectItem.getSelectValue()));
        setTimeInfo.setTime(timeSelectItem.getDateTime());
        setTimeInfo.setWeekday(repeatSelectItem.getSelectValue());
        // Every saved timer is stored as enabled (1).
        setTimeInfo.setEnable(1);
        setTimeInfo.setDevType(mApplication.getDevType());
        setTimeInfo.setDevId(mApplication.getCurrentDeviceId());
        setTimeInfo.setTemperature(tempSelectItem.getTemperature());
        // Mode and fan values are written for every device type; for types whose rows are hidden
        // they keep initData's defaults, mode 1 and fan 1.
        setTimeInfo.setMode(Integer.parseInt(modeSelectItem.getSelectValue()));
        setTimeInfo.setWind(Integer.parseInt(windSelectItem.getSelectValue()));

        SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
        if (setTimeInfoDao.add(setTimeInfo)) {
            Gson gson = new Gson();
            String str_json;
            // The upload extra is a list even for one timer, so the JSON is an array, for example
            // "[{...}]" with a single object.
            List<SetTimeInfo> listTimerInfo = new ArrayList<SetTimeInfo>();
            listTimerInfo.add(setTimeInfo);
            str_json = gson.toJson(listTimerInfo);
            Intent intent_timer = new Intent("com.dortatra.timer.upload");
            intent_timer.putExtra("deviceId", mApplication.getCurrentDeviceId());
            intent_timer.putExtra("boxId", mApplication.getBoxId());
            intent_timer.putExtra("SetTimeInfoList", str_json);
            intent_timer.putExtra("PhysicalId", mPhysicalId);
            sendBroadcast(intent_timer);
            CommonUtil.showDialog(mContext, "上传配置成功");
            // The screen closes right after the broadcast is sent; there is no wait for an upload
            // result.
            onBackPressed();
        } else {
            CommonUtil.showDialog(mContext, R.string.save_fail);
        }
    }

    @Event(value = R.id.delBtn)
    private void onDeleteSetTimeInfo(View view) {
        // Asks for confirmation first; the dialog cannot be dismissed with back, so the user must
        // choose OK, which starts deletion, or Cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.propmt_title);
        builder.setMessage(getResources().getString(R.string.confirm_delete_time_setinfo)).setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteSetTimeInfo();
                        dialog.dismiss();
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
     * Ties the progress overlay to the Save button, so Save cannot be tapped while a delete result
     * is pending.
     */
    private void showProgressBar(boolean isshow) {
        if (isshow) {
            progressLayout.setVisibility(View.VISIBLE);
            saveBtn.setEnabled(false);
        } else {
            progressLayout.setVisibility(View.GONE);
            saveBtn.setEnabled(true);
        }
    }

    /**
     * Sets defaults on every row first: on, mode 1, fan 1 and every day ("0,1,2,3,4,5,6"). These
     * then stay in place for a new timer and for any stored field the code below does not match.
     */
    private void initData(long timer_id) {
        SetTimeInfo setTimeInfo = new SetTimeInfoDao().getSetTimeInfoByTimeId(timer_id);
        switchSelectItem.setSelectItem(getResources().getString(R.string.switch_open), "1");
        modeSelectItem.setSelectItem("制冷", "1");
        windSelectItem.setSelectItem("低风", "1");
        repeatSelectItem.setSelectItem(getResources().getString(R.string.every_day), "0,1,2,3,4,5,6");

        // A stored record replaces the defaults; a switch value of 0 means off and any other value
        // is shown as on.
        if (setTimeInfo != null) {
            if (setTimeInfo.getSw() == 0) {
                switchSelectItem.setSelectItem(getResources().getString(R.string.switch_close), "0");
            } else {
                switchSelectItem.setSelectItem(getResources().getString(R.string.switch_open), "1");
            }
            // Temperature is restored for both device types that have that row, but mode and fan
            // only for an air conditioner.
            if (setTimeInfo.getDevType() == DeviceDao.DEV_TYPE_AIRCON || setTimeInfo.getDevType() == DeviceDao.DEV_TYPE_FLOOR_HEATING) {
                tempSelectItem.setTemperature(setTimeInfo.getTemperature());
                if (setTimeInfo.getDevType() == DeviceDao.DEV_TYPE_AIRCON) {
                    // Finds the list entry whose value equals the stored mode, so the row shows
                    // that entry's label; if no entry matches, the default "1" stays.
                    for (SelectItem selectItem : listMode) {
                        HyLogger.d(TAG, "selectvalue:" + selectItem.getSelectValue() + "==getMode:" + setTimeInfo.getMode());
                        if (Integer.parseInt(selectItem.getSelectValue()) == setTimeInfo.getMode()) {
                            modeSelectItem.setSelectItem(selectItem.getSelectText(), selectItem.getSelectValue());
                            break;
                        }
                    }

                    // Same lookup for the fan speed: a stored wind of 2 selects the entry with
                    // value "2", and a value outside 0..3 leaves the default.
                    for (SelectItem selectItem : listWind) {
                        HyLogger.d(TAG, "selectvalue:" + selectItem.getSelectValue() + "==getWind:" + setTimeInfo.getWind());
                        if (Integer.parseInt(selectItem.getSelectValue()) == setTimeInfo.getWind()) {
                            windSelectItem.setSelectItem(selectItem.getSelectText(), selectItem.getSelectValue());
                            break;
                        }
                    }
                }
            }
            // The stored weekday string is both the row value and, through getDayText, the source
            // of its label.
            repeatSelectItem.setSelectItem(getDayText(setTimeInfo.getWeekday()), setTimeInfo.getWeekday());
            // The time is kept in epoch milliseconds, but only hour and minute in the device's
            // local time zone reach the picker; the date part is dropped.
            long time = setTimeInfo.getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            timeSelectItem.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timeSelectItem.setMinute(calendar.get(Calendar.MINUTE));
        }
        // Links each menu to the row it edits after the row values are final; the row click
        // handlers in initControl link them again each time a menu opens.
        switchPopMenu.setSelectItemView(switchSelectItem);
        modePopMenu.setSelectItemView(modeSelectItem);
        repeatPopMenu.setSelectItemView(repeatSelectItem);
        windPopMenu.setSelectItemView(windSelectItem);
    }

    /**
     * Sets the toolbar title, hides delete for a timer that has not been saved yet, and connects
     * rows to menus. A row click shows the dim layer and opens its menu at the bottom of the
     * screen, and each menu's dismiss hides the dim layer.
     */
    private void initControl() {
        toolbarTitle.setText(R.string.title_edit_set_time);
        switchPopMenu.setTitle("开关机");
        modePopMenu.setTitle("模式");
        windPopMenu.setTitle("风力");
        repeatPopMenu.setTitle("重复");

        if (mTimerId == 0) {
            delBtn.setVisibility(View.GONE);
        }

        switchPopMenu.setOnMenuClickListenner(new PopMenuView.OnMenuClickListenner() {
            @Override
            public void onMenuOkClick(List<SelectItem> listCheckItem) {

            }

            @Override
            public void onMenuCancelClick() {

            }

            @Override
            public void onMenuClick(String text, String value, boolean selected) {
                // A single-choice tap copies the chosen entry's value and label straight into the
                // row; OK and Cancel do nothing for this menu.
                switchSelectItem.setSelectValue(value);
                switchSelectItem.setSelectText(text);
            }
        });
        switchPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                blackBackLayout.setVisibility(View.GONE);
            }
        });
        //=================================模式===============================================
        modePopMenu.setOnMenuClickListenner(new PopMenuView.OnMenuClickListenner() {
            @Override
            public void onMenuOkClick(List<SelectItem> listCheckItem) {

            }

            @Override
            public void onMenuCancelClick() {

            }

            @Override
            public void onMenuClick(String text, String value, boolean selected) {
                // Same as the switch menu: each tap on a mode entry updates the row at once.
                modeSelectItem.setSelectValue(value);
                modeSelectItem.setSelectText(text);
            }
        });
        modePopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                blackBackLayout.setVisibility(View.GONE);
            }
        });
        //=================================风力===============================================
        windPopMenu.setOnMenuClickListenner(new PopMenuView.OnMenuClickListenner() {
            @Override
            public void onMenuOkClick(List<SelectItem> listCheckItem) {
            }

            @Override
            public void onMenuCancelClick() {
            }

            @Override
            public void onMenuClick(String text, String value, boolean selected) {
                // Same as the switch menu: each tap on a fan-speed entry updates the row at once.
                windSelectItem.setSelectValue(value);
                windSelectItem.setSelectText(text);
            }
        });
        windPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                blackBackLayout.setVisibility(View.GONE);
            }
        });

        // Repeat changes apply only when OK is pressed; single taps and Cancel leave the row as it
        // was.
        repeatPopMenu.setOnMenuClickListenner(new PopMenuView.OnMenuClickListenner() {
            @Override
            public void onMenuOkClick(List<SelectItem> listCheckItem) {
                // Seven checked items means all days, so the row gets the fixed every-day text and
                // the exact value "0,1,2,3,4,5,6", the form getDayText treats as every day.
                if (listCheckItem.size() == 7) {
                    repeatSelectItem.setSelectText(getResources().getString(R.string.every_day));
                    repeatSelectItem.setSelectValue("0,1,2,3,4,5,6");
                } else {
                    // Otherwise the value is joined with commas and the label with spaces, in the
                    // order the menu returns the items. For example, items with values "1" and "3"
                    // give the value "1,3" and the label week_1, space, week_3, space.
                    StringBuilder selectText = new StringBuilder();
                    StringBuilder selectValue = new StringBuilder();
                    for (int i = 0; i < listCheckItem.size(); i++) {
                        selectText.append(DateUtils.getDayText(mContext, Integer.parseInt(listCheckItem.get(i).getSelectValue())) + " ");
                        if (i == 0) {
                            selectValue.append(listCheckItem.get(i).getSelectValue());
                        } else {
                            selectValue.append("," + listCheckItem.get(i).getSelectValue());
                        }
                    }
                    // No checked items leaves both builders empty, so the label becomes the
                    // "nerver" string and the value is saved as an empty string.
                    if (selectText.toString().trim().length() > 0) {
                        repeatSelectItem.setSelectText(selectText.toString());
                    } else {
                        repeatSelectItem.setSelectText(getResources().getString(R.string.nerver));
                    }
                    repeatSelectItem.setSelectValue(selectValue.toString());
                }
            }

            @Override
            public void onMenuCancelClick() {
            }

            @Override
            public void onMenuClick(String text, String value, boolean selected) {
            }
        });
        repeatPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                blackBackLayout.setVisibility(View.GONE);
            }
        });

        // Each row click re-links the menu to its row before showing it, then anchors the menu at
        // the bottom centre of the screen.
        switchSelectItem.setOnItemListenner(new SelectItemView.OnItemListenner() {
            @Override
            public void onItemClick(View view) {
                blackBackLayout.setVisibility(View.VISIBLE);
                switchPopMenu.setSelectItemView(switchSelectItem);
                switchPopMenu.showAtLocation(switchSelectItem, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        modeSelectItem.setOnItemListenner(new SelectItemView.OnItemListenner() {
            @Override
            public void onItemClick(View view) {
                blackBackLayout.setVisibility(View.VISIBLE);
                modePopMenu.setSelectItemView(modeSelectItem);
                modePopMenu.showAtLocation(modeSelectItem, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        windSelectItem.setOnItemListenner(new SelectItemView.OnItemListenner() {
            @Override
            public void onItemClick(View view) {
                blackBackLayout.setVisibility(View.VISIBLE);
                windPopMenu.setSelectItemView(windSelectItem);
                windPopMenu.showAtLocation(windSelectItem, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        repeatSelectItem.setOnItemListenner(new SelectItemView.OnItemListenner() {
            @Override
            public void onItemClick(View view) {
                blackBackLayout.setVisibility(View.VISIBLE);
                repeatPopMenu.setSelectItemView(repeatSelectItem);
                repeatPopMenu.showAtLocation(repeatSelectItem, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });
    }

    /**
     * Delete only broadcasts the request. The local record is removed later, in onEventMainThread,
     * once a successful "com.dortatra.timer.remove" result arrives. The progress bar keeps Save
     * disabled until then.
     */
    private void deleteSetTimeInfo() {
        // Shows the progress overlay and broadcasts the timer id and box id, with the physical id
        // read again from the application. The overlay stays up until an EventBus event with a
        // non-null type arrives.
        showProgressBar(true);
        Intent intent_timer = new Intent("com.dortatra.timer.remove");
        intent_timer.putExtra("timeId", mTimerId);
        intent_timer.putExtra("boxId", mApplication.getBoxId());
        intent_timer.putExtra("PhysicalId", mApplication.getPhysicalId());
        sendBroadcast(intent_timer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Switch options: value "1" is on and "0" is off, matching how initData reads a stored switch
     * value of 0.
     */
    private void initSwitchList() {
        listSwitch = new ArrayList<SelectItem>();
        SelectItem selectItemSwitch;

        selectItemSwitch = new SelectItem();
        selectItemSwitch.setSelectText("开机");
        selectItemSwitch.setSelectValue("1");
        selectItemSwitch.setSelected(false);
        listSwitch.add(selectItemSwitch);

        selectItemSwitch = new SelectItem();
        selectItemSwitch.setSelectText("关机");
        selectItemSwitch.setSelectValue("0");
        selectItemSwitch.setSelected(false);
        listSwitch.add(selectItemSwitch);
    }

    /**
     * Mode options carry the values "1" to "5"; initData matches a stored mode to these values to
     * choose the label.
     */
    private void initModeList() {
        listMode = new ArrayList<SelectItem>();
        SelectItem selectItemMode;

        selectItemMode = new SelectItem();
        selectItemMode.setSelectText("制冷");
        selectItemMode.setSelectValue("1");
        selectItemMode.setSelected(false);
        listMode.add(selectItemMode);

        selectItemMode = new SelectItem();
        selectItemMode.setSelectText("制热");
        selectItemMode.setSelectValue("2");
        selectItemMode.setSelected(false);
        listMode.add(selectItemMode);

        selectItemMode = new SelectItem();
        selectItemMode.setSelectText("除湿");
        selectItemMode.setSelectValue("3");
        selectItemMode.setSelected(false);
        listMode.add(selectItemMode);

        selectItemMode = new SelectItem();
        selectItemMode.setSelectText("通风");
        selectItemMode.setSelectValue("4");
        selectItemMode.setSelected(false);
        listMode.add(selectItemMode);

        selectItemMode = new SelectItem();
        selectItemMode.setSelectText("自动");
        selectItemMode.setSelectValue("5");
        selectItemMode.setSelected(false);
        listMode.add(selectItemMode);
    }

    /**
     * Fan-speed options carry the values "0" to "3", with "0" as the first entry.
     */
    private void initWindList() {
        listWind = new ArrayList<SelectItem>();
        SelectItem selectItemWind;

        selectItemWind = new SelectItem();
        selectItemWind.setSelectText("自动");
        selectItemWind.setSelectValue("0");
        selectItemWind.setSelected(false);
        listWind.add(selectItemWind);

        selectItemWind = new SelectItem();
        selectItemWind.setSelectText("低风");
        selectItemWind.setSelectValue("1");
        selectItemWind.setSelected(false);
        listWind.add(selectItemWind);

        selectItemWind = new SelectItem();
        selectItemWind.setSelectText("中风");
        selectItemWind.setSelectValue("2");
        selectItemWind.setSelected(false);
        listWind.add(selectItemWind);

        selectItemWind = new SelectItem();
        selectItemWind.setSelectText("高风");
        selectItemWind.setSelectValue("3");
        selectItemWind.setSelected(false);
        listWind.add(selectItemWind);
    }

    /**
     * One entry per weekday with the values "0" to "6", labelled by week_0 to week_6; the repeat
     * menu returns the checked entries from this list.
     */
    private void initDayList() {
        listDay = new ArrayList<SelectItem>();
        SelectItem selectItemDay;

        selectItemDay = new SelectItem();
        selectItemDay.setSelectText(getResources().getString(R.string.week_0));
        selectItemDay.setSelectValue("0");
        selectItemDay.setSelected(false);
        listDay.add(selectItemDay);

        selectItemDay = new SelectItem();
        selectItemDay.setSelectText(getResources().getString(R.string.week_1));
        selectItemDay.setSelectValue("1");
        selectItemDay.setSelected(false);
        listDay.add(selectItemDay);

        selectItemDay = new SelectItem();
        selectItemDay.setSelectText(getResources().getString(R.string.week_2));
        selectItemDay.setSelectValue("2");
        selectItemDay.setSelected(false);
        listDay.add(selectItemDay);

        selectItemDay = new SelectItem();
        selectItemDay.setSelectText(getResources().getString(R.string.week_3));
        selectItemDay.setSelectValue("3");
        selectItemDay.setSelected(false);
        listDay.add(selectItemDay);

        selectItemDay = new SelectItem();
        selectItemDay.setSelectText(getResources().getString(R.string.week_4));
        selectItemDay.setSelectValue("4");
        selectItemDay.setSelected(false);
        listDay.add(selectItemDay);

        selectItemDay = new SelectItem();
        selectItemDay.setSelectText(getResources().getString(R.string.week_5));
        selectItemDay.setSelectValue("5");
        selectItemDay.setSelected(false);
        listDay.add(selectItemDay);

        selectItemDay = new SelectItem();
        selectItemDay.setSelectText(getResources().getString(R.string.week_6));
        selectItemDay.setSelectValue("6");
        selectItemDay.setSelected(false);
        listDay.add(selectItemDay);
    }

    /**
     * Turns a stored comma-separated weekday string into its label. null or empty gives the
     * "nerver" text, and only the exact string "0,1,2,3,4,5,6" gives the every-day text.
     */
    private String getDayText(String day) {
        if (day == null || day.length() == 0) {
            return getResources().getString(R.string.nerver);
        }
        if (day.equals("0,1,2,3,4,5,6")) {
            return getResources().getString(R.string.every_day);
        }
        // Any other string is labelled day by day, each name followed by a space. "2,4" gives
        // week_2, space, week_4, space; "6,5,4,3,2,1,0" lists all seven names because it is not
        // the exact every-day form.
        String[] arr = day.split(",");
        StringBuilder sb = new StringBuilder();
        Resources resources = getResources();
        for (int i = 0; i < arr.length; i++) {
            // Numbers outside 0..6 match no case and add nothing to the label.
            switch (Integer.parseInt(arr[i])) {
                case 0:
                    sb.append(resources.getString(R.string.week_0) + " ");
                    break;
                case 1:
                    sb.append(resources.getString(R.string.week_1) + " ");
                    break;
                case 2:
                    sb.append(resources.getString(R.string.week_2) + " ");
                    break;
                case 3:
                    sb.append(resources.getString(R.string.week_3) + " ");
                    break;
                case 4:
                    sb.append(resources.getString(R.string.week_4) + " ");
                    break;
                case 5:
                    sb.append(resources.getString(R.string.week_5) + " ");
                    break;
                case 6:
                    sb.append(resources.getString(R.string.week_6) + " ");
                    break;
            }
        }
        return sb.toString();
    }


    //==============================EventBus广播接收==================================
    public void onEventMainThread(EventInfo eventInfo) {
        HyLogger.e(TAG, "==onEventMainThread=");
        if (eventInfo.getEventType() == null) return;

        showProgressBar(false);

        if (eventInfo.getEventType().equals("com.dortatra.timer.remove")) {
            // Only after success is the local record deleted, then the server delete is started
            // for the same id, and the screen closes.
            if (eventInfo.isSuccessed()) {
                SetTimeInfoDao dao = new SetTimeInfoDao();
                dao.deleteByTimerId(mTimerId);

                //发给服务器
                PortsUtils.AccessDeleSetTimeInfo(mTimerId);

                CommonUtil.showDialog(mContext, "删除成功!");
                onBackPressed();
            } else {
                CommonUtil.showDialog(mContext, "删除失败!");
            }
        } else if (eventInfo.getEventType().equals("send_http_timer_remove_error")) {
            CommonUtil.showDialog(mContext, "网络失败!");
        }
    }

    /**
     * Receives the server-side delete result started in the success branch above and shows whether
     * the server accepted it.
     */
    public void onEventMainThread(HttpEventInfo event) {
        if (event.getEventType() == null) return;
        if (event.getEventType().equals("AccessDeleSetTimeInfo")) {
            showProgressBar(false);
            if (event.isSuccessed()) {
                LogUtil.e("map=xyz==xyzxyz====删除服务器定时消息成功");
                CommonUtil.showDialog(mContext, R.string.dele_setTime_info_service_sucess);
            } else {
                LogUtil.e("map=xyz==xyzxyz====删除服务器定时消息失败");
                CommonUtil.showDialog(mContext, R.string.dele_setTime_info_service_fail);
            }
        }
    }
    //==============================EventBus广播接收==================================
}
