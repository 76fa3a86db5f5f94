/*
 * Shows a pull-to-refresh list of shops filtered by three conditions (category, business area and
 * sort order) that the user picks from a popup. Tapping a filter label first makes sure the search
 * categories are cached in CatchApplication, then opens the popup. The popup's callback stores a
 * raw "menuCode+itemCode" string in a tmp_ field and updates the label, then setSearch keeps only
 * the part after the first "+" in the active field, and a refresh is issued. Refresh and load-more
 * both start GetShopListTask with the same RefreshInfo and differ only in its refresh flag.
 */
package com.jallario.igisfirst.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.bean.Categorys;
import com.jallario.igisfirst.bean.Condition;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.shop.ShopAdapter;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.task.GetSearchCategoryTask;
import com.jallario.igisfirst.task.GetShopListTask;
import com.jallario.igisfirst.view.CategoryPopView;
import com.dortanor.library.pullrefresh.PullToRefreshBase;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.RefreshInfo;

public class StoreFragment extends BaseFragment implements
		View.OnClickListener, CategoryPopView.OnCallBack {
	private TextView tv_category;
	private TextView tv_busniess;
	private TextView tv_sort;
	private PullToRefreshListView listView;
	private ShopAdapter adapter;
	private View nodata_layout;
	private CategoryPopView catePop;
	private View black_alpha;
	// 条件
	private String category;// 分类+9
	private String business;// 商圈+9
	private String sortType;// 排序+3
	// 临时条件
	private String tmp_category;// 分类+9
	private String tmp_business;// 商圈+9
	private String tmp_sortType;// 排序+3

	/**
	 * One instance is shared by every GetShopListTask; its refresh flag tells the task whether
	 * this is a header reload or a footer page load.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store, container, false);
		initView(view);
		// Built after initView because it needs black_alpha, which initView looks up.
		catePop = new CategoryPopView(getActivity(), black_alpha);
		catePop.setOnCallBack(this);
		return view;
	}

	private void initView(View view) {
		ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.INVISIBLE);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.text_store_title);
		tv_category = (TextView) view.findViewById(R.id.tv_category);
		tv_busniess = (TextView) view.findViewById(R.id.tv_busniess);
		tv_sort = (TextView) view.findViewById(R.id.tv_sort);

		tv_category.setOnClickListener(this);
		tv_busniess.setOnClickListener(this);
		tv_sort.setOnClickListener(this);

		nodata_layout = view.findViewById(R.id.nodata_layout);

		black_alpha = view.findViewById(R.id.black_alpha);
		listView = (PullToRefreshListView) view.findViewById(R.id.list);
		adapter = new ShopAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				refreshData();
			}

			@Override
			public void onFooterRefresh() {
				getMoreData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem may yield null, so a tap that does not resolve to a shop opens nothing.
				Shop shop = (Shop) adapter.getItem(position);
				if (shop != null) {
					Intent intent = new Intent(context,
							ShopDetailActivity.class);
					intent.putExtra("shop", shop);
					((Activity) context).startActivity(intent);
				}
			}
		});
		// Runs last, because reloadData reads adapter.getList() and drives listView, and both are
		// only set above.
		reloadData();
	}

	private void refreshData() {
		// The Handler is bound to the calling thread's looper; the Thread object serves only as a
		// Runnable here and is never started.
		new Handler().post(new Thread() {
			@Override
			public void run() {
				// If categories are missing, they are fetched alongside the list; the list request
				// does not wait for them.
				if (CatchApplication.getCategorySearch() == null) {
					new GetSearchCategoryTask(context, 0).execute();

				}
				// true marks a reload from the start, as opposed to getMoreData's next page.
				refreshInfo.refresh = true;
				new GetShopListTask(context, 0, listView, refreshInfo, adapter,
						category, business, sortType, nodata_layout).execute();
			}
		});
	}

	private void getMoreData() {
		refreshInfo.refresh = false;
		new GetShopListTask(context, 0, listView, refreshInfo, adapter,
				category, business, sortType, nodata_layout).execute();
	}

	@Override
	public void setStatTag() {
		StatService_Tag = getResources().getString(R.string.tag_store);
	}

	/**
	 * Starts the first load only while the list is empty, and plays the header animation so the
	 * load is visible as a pull-refresh.
	 */
	public synchronized void reloadData() {

		if (adapter.getList().isEmpty()) {
			listView.getHeaderLayout().imageStart();
			refreshData();
		}
	}

	@Override
	public void onClick(final View view) {
		// The popup needs the cached categories, so if none exist they are fetched with a loading
		// message and the popup opens from the callback.
		if (CatchApplication.getCategorySearch() == null) {
			new GetSearchCategoryTask(context, R.string.loading,
					new GetSearchCategoryTask.OnAfterListener() {

						@Override
						public void after(Categorys cate) {
							showCategory(view);

						}
					}).execute();

		} else {
			showCategory(view);
		}

	}

	private void showCategory(View view) {
		Categorys cate = CatchApplication.getCategorySearch();
		if (cate != null) {
			// The numbers 1, 2 and 3 passed to showPop come back as the type argument of onCall.
			switch (view.getId()) {
			case R.id.tv_category:
				catePop.showPop(tv_category, cate.getCategory(), 1,
						tmp_category);
				break;
			case R.id.tv_busniess:
				catePop.showPop(tv_category, cate.getBusiness(), 2,
						tmp_business);

				break;
			case R.id.tv_sort:
				catePop.showPop(tv_category, cate.getMultiRank(), 3,
						tmp_sortType);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCall(Condition menu, Condition condition, int type) {
		// type is the number given to showPop: 1 category, 2 business area, 3 sort order.
		switch (type) {
		case 1:
			tmp_category = getCondition(menu, condition);
			setConditionName(menu, condition, tv_category);
			break;
		case 2:
			tmp_business = getCondition(menu, condition);
			setConditionName(menu, condition, tv_busniess);
			break;
		case 3:
			tmp_sortType = getCondition(menu, condition);
			setConditionName(menu, condition, tv_sort);
			break;

		default:
			break;
		}
		catePop.dismiss();
		// setSearch must run before refreshData, so that the new task is built with the updated
		// codes.
		setSearch();
		refreshData();
	}

	private void setSearch() {
		category = indexCondition(category, tmp_category);
		business = indexCondition(business, tmp_business);
		sortType = indexCondition(sortType, tmp_sortType);
		CorePreferences.ERROR("category" + category);
		CorePreferences.ERROR("business" + business);
		CorePreferences.ERROR("sortType" + sortType);
	}

	/**
	 * Returns the text after the first "+": "5+12" gives "12", "5+" gives "", "12" is returned as
	 * is, and null stays null.
	 */
	private synchronized String indexCondition(String result, String tmp) {
		if (tmp == null) {
			return tmp;
		}
		if (tmp.indexOf("+") == -1) {
			return tmp;
		}
		int index = tmp.indexOf("+");
		tmp = tmp.substring(index + 1, tmp.length());// 返回结果

		return tmp;
	}

	/**
	 * Joins the codes as "menu+item": both give "5+12", a menu alone gives "5+", an item alone
	 * gives "12", and neither gives "".
	 */
	private String getCondition(Condition menu, Condition condition) {
		String con = "";
		if (menu != null) {
			con += menu.getCode() + "+";
		}
		if (condition != null) {
			con += condition.getCode();
		}
		return con;
	}

	/**
	 * Builds the label text the same way as getCondition, using names instead of codes, and shows
	 * it on the given filter label.
	 */
	private String setConditionName(Condition menu, Condition condition,
			TextView text) {
		String con = "";
		if (menu != null) {
			con += menu.getName() + "+";
		}
		if (condition != null) {
			con += condition.getName();
		}
		CorePreferences.ERROR("conName" + con);

		text.setText(con);
		return con;
	}

	/**
	 * Resets every condition and label and empties the list, but starts no new request.
	 */
	public void onCityChange() {
		category = "";
		business = "";
		sortType = "";
		tmp_category = "";
		tmp_business = "";
		tmp_sortType = "";
		tv_category.setText("全部分类");
		tv_busniess.setText("全部商圈");
		tv_sort.setText("默认排序");
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

}
