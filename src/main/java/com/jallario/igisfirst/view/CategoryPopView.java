/*
 * Shows a two-level chooser in a popup below an anchor view: the left list holds top-level
 * Conditions and the right list holds the getBusList children of the selected one. showPop
 * restores the previous choice, given either as a single code or as "menuCode+childCode", and
 * shows the dimming overlay. Clicks move the highlight and report the result through OnCallBack,
 * along with the type passed to showPop. The popup does not close itself on selection, and every
 * dismissal, outside touches included, hides the overlay through MyPopUpWindow.
 */
package com.jallario.igisfirst.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.Condition;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.CorePreferences;

import java.util.ArrayList;

/**
 * 作用：分类弹出框
 * 
 */
public class CategoryPopView implements AdapterView.OnItemClickListener{
	private Context context;
	private ListView list_menu;
	private ListView list_condition;
	private CategoryAdapter menuAdapter;
	private CategoryAdapter conAdapter;
	private MyPopUpWindow popupWindow;
	private View content;
	/**
	 * The caller's category constant from showPop, passed back in every onCall.
	 */
	private int type;
	private String curChose;
	/**
	 * Overlay that showPop makes visible and MyPopUpWindow.dismiss hides.
	 */
	private View black_alpha;

	public CategoryPopView(Context context, View black_alpha) {
		this.context = context;
		this.black_alpha = black_alpha;
		content = LayoutInflater.from(context).inflate(R.layout.view_category_pop, null);
		list_menu = (ListView) content.findViewById(R.id.list_menu);
		list_condition = (ListView) content.findViewById(R.id.list_condition);
		menuAdapter = new CategoryAdapter(context);
		conAdapter = new CategoryAdapter(context);
		list_menu.setAdapter(menuAdapter);
		list_condition.setAdapter(conAdapter);
		popupWindow = new MyPopUpWindow(context);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Fixed at one third of the screen height; both lists scroll inside it.
		popupWindow.setHeight((context.getResources().getDisplayMetrics().heightPixels / 3));
		popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(content);
		list_menu.setOnItemClickListener(this);
		list_condition.setOnItemClickListener(this);
	}
	/**
	 * 外部调用
	 * @param view
	 * @param mList
	 * @param type
	 */
	public void showPop(View view, ArrayList<Condition> mList,int type, String curChose) {
		// Calls made while the popup is already showing, or without an anchor, are ignored and
		// leave type and the choice unchanged.
		if (view != null && !popupWindow.isShowing()) {
			this.type = type;
			this.curChose = curChose;
			// Only a choice containing '+' opens the second list: "A1+B2" splits at index 2 into
			// first "A1" and sec "B2".
			if (!TextUtils.isEmpty(curChose)&&curChose.indexOf("+")!=-1) {
				int index = curChose.indexOf("+");
				String first  = curChose.substring(0, index);
				String sec = curChose.substring(index+1, curChose.length());
				menuAdapter.setChosed(first);
				conAdapter.setChosed(sec);
				// Reset before searching, so a parent code not found in mList leaves the menu null
				// and a later child click reports a null menu.
				conAdapter.setMenu(null);
				for (Condition menuChose : mList) {
					if (first.equals(menuChose.getCode())) {
						conAdapter.setMenu(menuChose);
						break;
					}
				}
				CorePreferences.ERROR("first"+first);
				CorePreferences.ERROR("sec"+sec);
				setList(mList, menuAdapter, list_menu);
				setList(getConList(mList, first), conAdapter, list_condition);
				list_condition.setVisibility(View.VISIBLE);
			} else {
				menuAdapter.setChosed(curChose);
				setList(mList, menuAdapter, list_menu);
				list_condition.setVisibility(View.GONE);
			}
			black_alpha.setVisibility(View.VISIBLE);
			popupWindow.showAsDropDown(view);
		}
	}
	public void dismiss() {
		popupWindow.dismiss();
	}
	/**
	 * 获取业务列表
	 * @param mList
	 * @param first
	 * @return
	 */
	public ArrayList<Condition> getConList(ArrayList<Condition> mList,String first){
		// Returns null when no entry's code equals first, and setList treats that as an empty
		// list.
		ArrayList<Condition> conList = null;
		for (int i = 0; i < mList.size(); i++) {
			Condition menuChose = mList.get(i);
			if (first.equals(menuChose.getCode())) {
				conList = menuChose.getBusList();
				break;
			} 
		}
		return conList;
	}
	/**
	 * 设置分类列表
	 * @param mList
	 * @param adapter
	 * @param listView
	 */
	public void setList(ArrayList<Condition> mList, CategoryAdapter adapter,
			ListView listView) {
		// Cleared before the emptiness check, so a hidden list never keeps items from the previous
		// showing.
		adapter.clear();
		if (popupWindow==null||mList == null || mList.isEmpty()) {
			listView.setVisibility(View.GONE);
		} else {
			adapter.addAll(mList);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置回调
	 * @param onCallBack
	 */
	public void setOnCallBack(OnCallBack onCallBack) {
		this.onCallBack = onCallBack;
	}
	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves both lists, so the clicked list is identified by its view id.
		switch (parent.getId()) {
		case R.id.list_menu:
			Condition menuCondition = menuAdapter.getItem(position);
			ArrayList<Condition> busList = menuCondition.getBusList();
			if (menuCondition != null) {
				String menuChosed = menuCondition.getCode();
				menuAdapter.setChosed(menuChosed);
				menuAdapter.notifyDataSetChanged();
				// A parent without children is a final choice: the callback gets null as menu and
				// the parent itself as con.
				if (busList == null || busList.isEmpty()) {
					list_condition.setVisibility(View.GONE);
					if (onCallBack != null) {
						onCallBack.onCall(null, menuCondition ,type);
					}
				} else {
					// Stored so that the child click handled below can report which parent it
					// belongs to.
					conAdapter.setMenu(menuCondition);
					conAdapter.clear();
					conAdapter.addAll(busList);
					conAdapter.notifyDataSetChanged();
					list_condition.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.list_condition:
			Condition con = conAdapter.getItem(position);
			if (con != null) {
				String conChosed = con.getCode();
				conAdapter.setChosed(conChosed);
				conAdapter.notifyDataSetChanged();
				if (onCallBack != null) {
					// getMenu returns the menu set by the last click in the first list, or by
					// showPop for a combined choice.
					onCallBack.onCall(conAdapter.getMenu(), con, type);
				}
			}
			break;
		}
	}
	
	/**
	 * 类别适配器
	 */
	class CategoryAdapter extends BaseListAdapter<Condition> {
		private Condition menu;
		/**
		 * Code of the highlighted row; rows are matched by getCode, not by position.
		 */
		private String chosed;
		public CategoryAdapter(Context context) {
			super(context);
		}

		public Condition getMenu() {
			return menu;
		}

		public void setMenu(Condition menu) {
			this.menu = menu;
		}

		public String getChosed() {
			return chosed;
		}

		public void setChosed(String chosed) {
			this.chosed = chosed;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_item_category, null);
			}
			final TextView text = (TextView) convertView.findViewById(R.id.item);
			Condition item = getItem(position);
			// The chosen row gets a white background and every other row gets tab_gray. Both
			// branches set the colour because convertView may be a recycled row.
			if (!TextUtils.isEmpty(chosed)&&chosed.equals(item.getCode())) {
				text.setBackgroundColor(context.getResources().getColor(
						R.color.white));
			} else {
				text.setBackgroundColor(context.getResources().getColor(
						R.color.tab_gray));
			}
			text.setText(item.getName());
			return convertView;
		}
	}


	class MyPopUpWindow extends PopupWindow{

		public MyPopUpWindow(Context context) {
			super(context);
		}

		@Override
		public void dismiss() {
			// Hiding the overlay here covers dismissals the popup triggers itself, such as outside
			// touches, as well as calls to dismiss().
			black_alpha.setVisibility(View.GONE);
			super.dismiss();
		}
		
	}
	
	/**
	 * 外部回调
	 * 
	 */
	public static interface OnCallBack {
		public void onCall(Condition menu, Condition con, int type);
	}

	/**
	 * Passed to showPop as type and handed back unchanged in onCall.
	 */
	public static final int TYPE_CATEGARY = 1;
	public static final int TYPE_BUSNIESS = 2;
	public static final int TYPE_SORT = 3;
	private OnCallBack onCallBack;
}
