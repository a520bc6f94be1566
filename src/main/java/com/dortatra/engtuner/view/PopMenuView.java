/*
 * Shows a popup listing SelectItem rows and lets the user pick one item, which reports and closes
 * at once, or several items, which are reported when OK is tapped. Results go to an
 * OnMenuClickListenner. Selection state is kept on the SelectItem objects themselves, which the
 * adapter also renders, so the adapter is refreshed after each change. setDataList must be called
 * before setSelectItemView or any row tap, because both read dataList and the adapter. An
 * ACTION_UP above the inner layout dismisses the popup.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.adapter.SelectItemAdapter;
import com.dortatra.entity.SelectItem;

import java.util.ArrayList;
import java.util.List;

public class PopMenuView extends PopupWindow {
	private View mPopView; // 弹出窗口显示的View
	private View popBackground; // 弹出窗口的背景Panle
	private TextView btnOk; // 确定
	private TextView btnCancel; // 取消按钮
	private TextView tvTitle; // 弹出窗口标题
	private ListView dataListView; // 列表

	// //////////////////////
	private List<SelectItem> dataList = null; // 列表数据
	private SelectItemAdapter selectItemAdapter = null; // 列表数据适配器
	private OnMenuClickListenner onMenuClickListenner = null; // 菜单点击事件
	private String title; // 弹出窗口标题
	private Context mContext = null; // 上下文
	private int lastSelectedIndex = -1; // 用户选择项
	private boolean multiSelect = false; // true是多选，false标示单选
	private SelectItemView selectItemView = null; // 目标显示菜单

	/**
	 * init runs before mContext is assigned; this works because the listeners read mContext only
	 * when clicked. setPopupWindow needs the mPopView that init inflates.
	 */
	public PopMenuView(Context context) {
		super(context);
		init(context);
		mContext = context;
		setPopupWindow();
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mPopView = inflater.inflate(R.layout.pop_menu_layout, null);
		popBackground = mPopView.findViewById(R.id.popBackground);
		tvTitle = (TextView) mPopView.findViewById(R.id.tvTitle);
		btnOk = (TextView) mPopView.findViewById(R.id.btnOk);
		btnCancel = (TextView) mPopView.findViewById(R.id.btnCancel);
		dataListView = (ListView) mPopView.findViewById(R.id.dataListView);
		// 设置弹出窗口的背景透明度
		popBackground.getBackground().setAlpha(100);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no list set, OK does nothing and the popup stays open.
				if (dataList == null) {
					return;
				}

				if (onMenuClickListenner != null) {
					int color = ContextCompat.getColor(mContext, R.color.online_text_color);
					btnOk.setTextColor(color);

					// Collects the selected items in list order into a new list that holds the
					// same SelectItem objects.
					List<SelectItem> selectItemList = new ArrayList<SelectItem>();
					for (SelectItem temp : dataList) {
						if (temp.isSelected()) {
							selectItemList.add(temp);
						}
					}

					onMenuClickListenner.onMenuOkClick(selectItemList);
				}

				dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMenuClickListenner != null) {
					int color = ContextCompat.getColor(mContext, R.color.online_text_color);
					btnCancel.setTextColor(color);
					onMenuClickListenner.onMenuCancelClick();
				}
				dismiss();
			}
		});

		// multiSelect is still false during construction, so OK starts hidden until
		// setMultiSelect(true) is called.
		if (multiSelect) {
			btnOk.setVisibility(View.VISIBLE);
		} else {
			btnOk.setVisibility(View.GONE);
		}

		dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In single-select mode the tapped item is toggled and every other item is
				// cleared, so at most one stays selected. For example, with A selected and B not,
				// tapping A clears both, and the listener gets A with isSelected false.
				if (!isMultiSelect()) {
					boolean selected = dataList.get(position).isSelected(); // 点前选择状态
					dataList.get(position).setSelected(!selected); // 更新选择项

					// 取消其他项
					for (int i = 0; i < dataList.size(); i++) {
						if (i != position) {
							dataList.get(i).setSelected(false);
						}
					}

					selectItemAdapter.notifyDataSetChanged();

					SelectItem selectItem = dataList.get(position); // 选中项
					if (onMenuClickListenner != null) {
						onMenuClickListenner.onMenuClick(selectItem.getSelectText(), selectItem.getSelectValue(), selectItem.isSelected());
					}

					dismiss();
				} else {
					// In multi-select mode a tap only flips that row; nothing is reported until
					// OK.
					boolean selected = !dataList.get(position).isSelected(); // 新的选择状态
					dataList.get(position).setSelected(selected); // 更新选择项
					selectItemAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * 设置 PopupWindow
	 */
	private void setPopupWindow() {
		this.setContentView(mPopView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置 PopupWindow 的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置 PopupWindow 的高

		this.setFocusable(true); // 设置 PopupWindow 可获得焦点
		this.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置 PopupWindow
																// 的弹出和消失效果

		ColorDrawable dw = new ColorDrawable(0x00000000); // 实例化一个全透明的 ColorDrawable
		this.setBackgroundDrawable(dw); // 设置 PopupWindow 弹出窗体的背景
		mPopView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch y is relative to mPopView, because the listener is on it, so it
				// compares directly with the inner layout's top inside mPopView.
				int height = mPopView.findViewById(R.id.id_pop_layout).getTop();// 获取弹出框布局的上位置
				int y = (int) event.getY();
				// 如果点击位置在弹出框的上面，就销毁弹出框
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch reaching the root view is consumed, whether or not it dismisses.
				return true;
			}
		});

	}

	/**
	 * 菜单被点击时执行的接口
	 * 
	 */
	public interface OnMenuClickListenner {

		void onMenuCancelClick(); // 取消按钮事件

		void onMenuClick(String selectText, String selectValue, boolean isSelected); // 点击菜单时执行的接口

		void onMenuOkClick(List<SelectItem> selectItemList); // 确定按钮事件
	}

	public OnMenuClickListenner getOnMenuClickListenner() {
		return onMenuClickListenner;
	}

	public void setOnMenuClickListenner(OnMenuClickListenner onMenuClickListenner) {
		this.onMenuClickListenner = onMenuClickListenner;
	}

	public List<SelectItem> getDataList() {
		return dataList;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	/**
	 * 设置是否是多选
	 * 
	 * @param multiSelect
	 *            true标示多选，false标示单选
	 */
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
		// Keeps OK visible only in multi-select mode, where it is the sole way to report choices.
		if (multiSelect) {
			btnOk.setVisibility(View.VISIBLE);
		} else {
			btnOk.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定相关组件
	 * 
	 * @param selectItemView
	 */
	public void setSelectItemView(SelectItemView selectItemView) {
		this.selectItemView = selectItemView;
		// Single-select marks only items whose value equals the bound view's value exactly. If
		// none match, all items end up cleared.
		if (!multiSelect) { // 标示单选
			for (SelectItem temp : dataList) {
				if (temp.getSelectValue().equals(selectItemView.getSelectValue())) {
					temp.setSelected(true);
				} else {
					temp.setSelected(false);
				}
			}
		} else { // 标示多选
			// A blank value leaves any earlier selections untouched instead of clearing them.
			if (selectItemView.getSelectValue().trim().equals("")) {
				return;
			}

			// Parts are not trimmed, so "a, b" yields "a" and " b", and " b" matches no item whose
			// value is "b".
			String[] selectValueArray = selectItemView.getSelectValue().split(",");

			// 先都设置为false
			for (SelectItem temp : dataList) {
				temp.setSelected(false);
			}

			for (String selectValue : selectValueArray) {
				for (SelectItem temp : dataList) {
					if (temp.getSelectValue().equals(selectValue)) {
						temp.setSelected(true);
					}
				}
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		tvTitle.setText(title);
	}

	public void setDataList(List<SelectItem> dataList) {
		this.dataList = dataList;
		// A new adapter is built on each call. It reads the same list object that the click
		// handlers modify.
		selectItemAdapter = new SelectItemAdapter(mContext, dataList);
		dataListView.setAdapter(selectItemAdapter);
	}
}
