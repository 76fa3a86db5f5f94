/*
 * Shows hot search keywords first, then after any search switches to a paged, expandable list of
 * shop results with their events. A search starts from a tapped keyword, the keyboard's search
 * action, or a filter picked in the category popup; each one resets page and total and runs
 * GetSearchListTask, which reads the shared fields searchStr, page, category, business and
 * sortType. Scrolling to the end of a full page bumps page and fetches the next one. Filter picks
 * are kept as "menuCode+conditionCode" strings in the tmp_ fields, and setSearch strips them to
 * the part after "+" before the request.
 */
package com.jallario.igisfirst.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.util.Footer;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Categorys;
import com.jallario.igisfirst.bean.Condition;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.SearchEvent;
import com.jallario.igisfirst.bean.SearchResult;
import com.jallario.igisfirst.event.EventDetailActivity;
import com.jallario.igisfirst.map.SearchModelActivity;
import com.jallario.igisfirst.pkg.ShopPkgEventDetailActivity;
import com.jallario.igisfirst.task.GetSearchCategoryTask;
import com.jallario.igisfirst.view.CategoryPopView;
import com.jallario.igisfirst.view.NoScrollGridView;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页<br>
 */
public class SearchListActivity extends BaseFrontActivity implements View.OnClickListener,CategoryPopView.OnCallBack{
	Context context;
	ImageButton btn_back;
	ImageView btn_search;
	EditText searchView;
	/**
	 * Set by a keyword tap or by each edit of the search field, and read by the background task
	 * when it runs.
	 */
	String searchStr;	 
    ExpandableListView expandListView;
    NoScrollGridView gridview;
    SearchKeysListAdapter keysAdatpter;
    SearchListAdapter adapter;
    Footer footer;
    LinearLayout hot,lay_list;
    Integer screenWidth;
    
    /**
	 * tv_category：品类 <br>
	 * tv_busniess：行业<br>
	 * tv_sort:排序<br>
	 */
	TextView tv_category, tv_busniess, tv_sort,noContent,recommend;
	View black_alpha;
	CategoryPopView catePop;
	String category;//品类<br>
	String business;//行业<br>
	String sortType;//排序<br> 
	/**
	 * The tmp_ fields keep the full "menu+condition" code and are handed back to the popup as the
	 * current selection, while category, business and sortType hold only the stripped part sent to
	 * the API.
	 */
	String tmp_category;//品类<br>
	String tmp_business;//行业<br>
	String tmp_sortType;//排序<br>
	
	/**
	 * Pages start at 1, and the scroll check assumes a full page holds 10 groups.
	 */
	int page = 1;
	/**
	 * Taken only from the first page's response and reset to 0 on every new search.
	 */
	int total = 0;//当前分类的总数
	
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_list);
		 context = this;
		 // screenWidth must be set before initView runs, because that method uses it to size the
		 // search field.
		 screenWidth = ((CatchApplication)context.getApplicationContext()).getScreenWidth();
	}

	@Override
	public void initView() {
		keysAdatpter = new SearchKeysListAdapter(this);
		hot = (LinearLayout) findViewById(R.id.lay_hot);
		lay_list = (LinearLayout) findViewById(R.id.lay_list);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		btn_search = (ImageView) findViewById(R.id.btn_search);		
		noContent = (TextView) findViewById(R.id.noContent);		
		recommend = (TextView) findViewById(R.id.recommend);		
		
		btn_search.setOnClickListener(this);
		// The screen opens in keyword mode; GetSearchListTask.onPreExecute swaps to the result
		// list.
		hot.setVisibility(View.VISIBLE);
		lay_list.setVisibility(View.GONE);
		
		gridview = (NoScrollGridView) findViewById(R.id.gridview);
		gridview.setAdapter(keysAdatpter);
		gridview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tapped keyword becomes the query and paging restarts at page 1.
				searchStr = keysAdatpter.getItem(position);
				page=1;
				total = 0;
				new GetSearchListTask().execute();//获取搜索页
				
			}
		});

		
		
		expandListView = (ExpandableListView) findViewById(R.id.list);
		adapter = new SearchListAdapter(this);
		footer = new Footer(this);
		// The footer is added before setAdapter, which older Android versions require; passing
		// false keeps it from being selected.
		expandListView.addFooterView(footer.getFooter(), null, false);
		expandListView.setAdapter(adapter);
		
		expandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int last = expandListView.getLastVisiblePosition();
				Log.i("test", "expandListView.getCheckedItemCount()"+expandListView.getCheckedItemCount());
				Log.i("test", "last"+last);
				Log.i("test", "totalItemCount"+totalItemCount);
				Log.i("test", "adapter.getGroupCount()"+adapter.getGroupCount());
				
				Log.i("test", "total"+total);
				Log.i("test", "visibleItemCount"+visibleItemCount);
				// 当前页已满、滚动到最后一项且还有未加载的数据时加载下一页
				if (adapter.getGroupCount() == page*10 && (last == totalItemCount-1)) {
					if (adapter.getGroupCount() < total) {
						Log.i("test", "jinlai");
						page++;
						new GetSearchListTask().execute();//获取搜索页
					}
				}
			}
		});
		
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// Type 1 events open EventDetailActivity; any other type opens the package detail
				// screen. Both receive the id as a string, and returning false leaves default
				// click handling in place.
				SearchEvent searchEvent = adapter.getGroup(groupPosition).getEvtList().get(childPosition);
				 
					Intent intent;
					if(searchEvent.getType() == 1){
						intent = new Intent(context, EventDetailActivity.class);
						intent.putExtra("event_id", ""+searchEvent.getId());
					}else{//免费试菜
						Bundle bundle = ShopPkgEventDetailActivity.getBundle(""+searchEvent.getId());
						intent= new Intent(context, ShopPkgEventDetailActivity.class);
				       intent.putExtras(bundle);
					}

				((Activity) context).startActivity(intent);
				return false;
			}
		});
		searchView = (EditText) findViewById(R.id.search);
		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
		Integer titleWidth = 140;//这个宽度根据图片的宽度来
		// Worked example: a 1080 px screen at density 3 turns 140 dp into 420 px, leaving 660 px
		// minus the two button widths for the field.
		titleLp.width = screenWidth - TextShowUtil.Dp2Px(context, titleWidth)-btn_search.getWidth()-btn_back.getWidth();						
		searchView.setLayoutParams(titleLp);
		searchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchStr = searchView.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			
				
				
			}
		});
		searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action runs a query. It empties the adapter first so
				// old rows are not mixed with the new results, then hides the soft keyboard.
				// Returning false lets the editor do its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					page=1;
					total = 0;
					adapter.clear();
					adapter.notifyDataSetChanged();
					
					new GetSearchListTask().execute();//获取搜索页
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					boolean isOpen = imm.isActive();
					if (isOpen) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				return false;
			}
		});
		
		
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_busniess = (TextView) findViewById(R.id.tv_busniess);
		tv_sort = (TextView) findViewById(R.id.tv_sort);
		black_alpha = findViewById(R.id.black_alpha);
		// The popup is given the black_alpha view to use as its dimming overlay.
		catePop = new CategoryPopView(this, black_alpha);
		catePop.setOnCallBack(this);
		tv_category.setOnClickListener(this);
		tv_busniess.setOnClickListener(this);
		tv_sort.setOnClickListener(this);
	}

	@Override
	public void initData() {
		new GetSearchKeysListTask().execute();//获取热门搜索词语
	}

	@Override
	public void onClick(final View v) {
		// Every click, back and search included, first makes sure the category lists are cached,
		// fetching them with a loading dialog if needed. showCategory then acts only for the three
		// filter labels.
		if(CatchApplication.getCategorySearch() == null){
			new GetSearchCategoryTask(context, R.string.loading, new GetSearchCategoryTask.OnAfterListener() {
				@Override
				public void after(Categorys cate) {
					showCategory(v);
				}
			}).execute();
		}else{
			showCategory(v);
		}
		
		if (v == btn_back) {
			finish();

		} else if (v == btn_search) {//搜索按钮--页面跳转
			Intent intent = new Intent(context,SearchModelActivity.class);
			// list holds the groups copied after the last successful result; the extra key
			// "serachList" must match what SearchModelActivity reads.
			intent.putExtra("serachList", list);
			startActivity(intent);
		}

	}
    /**
     * 显示分类选项
     * @param v
     */
	private void showCategory(View v){
		Categorys categorys = CatchApplication.getCategorySearch();
		if(categorys != null){
			switch(v.getId()){
			case R.id.tv_category:
				// The type numbers 1, 2 and 3 must match the cases in onCall. All three popups are
				// anchored on tv_category, and each gets its saved tmp_ code as the current
				// selection.
				catePop.showPop(tv_category, categorys.getCategory(), 1,tmp_category);
				break;
			case R.id.tv_busniess:
				catePop.showPop(tv_category, categorys.getBusiness(), 2,tmp_business);
 				break;
			case R.id.tv_sort:
				catePop.showPop(tv_category, categorys.getMultiRank(), 3,tmp_sortType);
 				break;
			}
		}
	}

	@Override
	public void onCall(final Condition menu, final Condition condition,
			final int type) {
		
		// Stores the chosen code and label for the filter type, then closes the popup, recomputes
		// the request filters and restarts the search from page 1 with an empty list.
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
		setSearch();
		page=1;
		total = 0;
		adapter.clear();
		adapter.notifyDataSetChanged();
		new GetSearchListTask().execute();//获取搜索页
	}
	private void setSearch() {
		// 条件格式为 菜单code+条件code，取“+”之后的部分
		category = indexCondition(category, tmp_category);
		business = indexCondition(business, tmp_business);
		sortType = indexCondition(sortType, tmp_sortType);
		
		
		CorePreferences.ERROR("category"+category);
		CorePreferences.ERROR("business"+business);
		CorePreferences.ERROR("sortType"+sortType);
		
	}
	private synchronized String indexCondition(String result, String tmp) {
		
		if(tmp == null){
			return null;
		}
		// Example: "12+305" gives "305", "305" stays "305", and a null tmp gives null, which
		// clears that filter.
		if(tmp.indexOf("+")!=-1){
			int index = tmp.indexOf("+");
			return tmp.substring((index+1), tmp.length());
		}
		return tmp;
	}
	/**
	 * Builds "menuCode+conditionCode". With no menu only the condition code is returned; with
	 * neither, an empty string is returned.
	 */
	private String getCondition(Condition menu,Condition condition){
		String con = "";
		if(menu != null){
			con = menu.getCode()+"+";
		}
		if(condition != null){
			con +=condition.getCode();
		}
		return con;
	}
	/**
	 * Same format as getCondition but with display names, so the label reads "menu+condition".
	 */
	private String setConditionName(Condition menu,Condition condition,TextView text){
		String con = "";
		if(menu != null){
			con = menu.getName()+"+";
		}
		if(condition != null){
			con +=condition.getName();
		}
		CorePreferences.ERROR("conName"+con);
		text.setText(con);
		return con;
	}
	
   

	ArrayList<SearchResult> list = new ArrayList<SearchResult>();
	/**
	 * Each execute stores itself here in onPreExecute, so only the most recently started task
	 * applies its result; older tasks return early.
	 */
	GetSearchListTask currentListTask;
	class GetSearchListTask extends AsyncTask<String, Integer, Result<ResultList<SearchResult>>>{
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lay_list.setVisibility(View.VISIBLE);
			hot.setVisibility(View.GONE);
			footer.showLoading();
			currentListTask = this;
		}
		@Override
		protected Result<ResultList<SearchResult>> doInBackground(String... params) {
			Result<ResultList<SearchResult>> result = null;
			try {
				// Reads the shared fields when the background thread runs, not when execute was
				// called, so a change made in between is picked up.
				result = APIClient.getSearchList(page,searchStr,category,business,sortType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed call returns null, and onPostExecute shows a network-error toast for it.
			return result;
		}
		
		@Override
		protected void onPostExecute(Result<ResultList<SearchResult>> result) {
			super.onPostExecute(result);
			if (currentListTask != this) {
				return;
			}
			if(result != null) {
				
				
				if(page == 1){
					total = result.getData().getTotal();
				}
				// Groups with more than one event are cut to their first event and flagged isMore,
				// so the adapter shows one row plus a "more" link. Example: 3 events become a list
				// of 1 with isMore true.
				for (SearchResult searchResult : result.getData().getList()) {
					if(searchResult.getEvtList().size()>1){
						searchResult.setIsMore(true);
						
						List<SearchEvent> searchEventListNew = new ArrayList<SearchEvent>();
						searchEventListNew.add(searchResult.getEvtList().get(0));
						searchResult.setEvtList(searchEventListNew);
						
					}else{
						searchResult.setIsMore(false);
						
					}
				}
				adapter.addAll(result.getData().getList());
				adapter.notifyDataSetChanged();
				// Every group is expanded, because results are always shown with their event rows
				// open.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					expandListView.expandGroup(i);
				}
				// Once all groups have loaded, an empty first page shows the no-data footer;
				// otherwise the footer is hidden. While more remains, the footer keeps its loading
				// state.
				if(adapter.getGroupCount() == total){
					if(page == 1&&total == 0){
						footer.showNoData();
					}else{
						footer.setVisibility(View.GONE);
					}
				}
				
				// Rows are already added before this check. Only result code 1 hides the
				// empty-state views and refreshes the list snapshot passed on by the search
				// button; other codes show the empty-state views.
				if(result.getResult() == 1){
					noContent.setVisibility(View.GONE);					
					recommend.setVisibility(View.GONE);					
					
					list.clear();
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						list.add(adapter.getGroup(i));
					}
					
				}else{
					noContent.setVisibility(View.VISIBLE);					
					recommend.setVisibility(View.VISIBLE);					
				}
				
				
			} else {
				ToastUtil.toast("网络异常,请重试");
			}
		}
	}
	
	/**
	 * Run once from initData. It uses the base activity's loading dialog and fills the keyword
	 * grid only when the result code is 1.
	 */
	class GetSearchKeysListTask extends AsyncTask<String, Integer, Result<ResultList<String>>>{
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}
		@Override
		protected Result<ResultList<String>> doInBackground(String... params) {
			Result<ResultList<String>> result = null;
			try {
				result = APIClient.getSearchKeysList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Result<ResultList<String>> result) {
			super.onPostExecute(result);
			dismissLoading();
			if(result != null) {
				if(result.getResult() == 1) {
					keysAdatpter.addAll(result.getData().getList());
					keysAdatpter.notifyDataSetChanged();
					
				}  else {
					ToastUtil.toast("网络异常,请重试");
				}
			} else {
				ToastUtil.toast("网络异常,请重试");
			}
		}
	}
    
}
