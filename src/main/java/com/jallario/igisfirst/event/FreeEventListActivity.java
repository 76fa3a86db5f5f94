/*
 * Screen that lists events in a pull-to-refresh list, with three filter tabs for category,
 * business area and sort order. initView creates the list and tab views that initData then uses,
 * so it has to run first. initData reads any filters from the intent, turns them into codes and
 * starts the first load. Each load or page goes through GetEventHomeListTask, which gets the
 * current filter codes, the adapter and a shared RefreshInfo. A choice in CategoryPopView comes
 * back through onCall. onCall stores the choice as a "menuCode+code" string in a tmp_ field,
 * labels the tab, copies the part after '+' into the query fields through setSearch, and reloads.
 */
package com.jallario.igisfirst.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.bean.Categorys;
import com.jallario.igisfirst.bean.Condition;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.task.GetEventHomeListTask;
import com.jallario.igisfirst.task.GetSearchCategoryTask;
import com.jallario.igisfirst.view.CategoryPopView;
import com.dortanor.library.pullrefresh.PullToRefreshBase;
import com.dortanor.library.pullrefresh.PullToRefreshListView;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.RefreshInfo;

public class FreeEventListActivity extends BaseFrontActivity implements
        View.OnClickListener, CategoryPopView.OnCallBack {
    private Context context;
    private CategoryPopView catePop;

    private TextView tv_category;
    private TextView tv_busniess;
    private TextView tv_sort;
    private PullToRefreshListView listView;
    private EventAdapter adapter;
    /**
     * The same object goes to every list task. Its refresh flag is set true before a reload and
     * false before loading more.
     */
    private RefreshInfo refreshInfo = new RefreshInfo();
    private View black_alpha;
    private View nodata_layout;

    /**
     * The tmp_ fields hold the selection in the form given to showPop as the current choice,
     * possibly "menuCode+code". category, sortType and business hold what is sent to the task.
     */
    private String tmp_category;
    private String tmp_business;
    private String tmp_sortType;
    private String category;
    private String sortType;
    private String business;
    /**
     * Read only from the intent and used in initData to find the group that contains the passed
     * business code.
     */
    private String area;

    @Override
    public void prepareCreated(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_store);
        context = this;
        // 初始化弹窗控件,绑定背后的大黑色View
        black_alpha = findViewById(R.id.black_alpha);
        // The pop-up is built with the black overlay view so the two can be shown together.
        catePop = new CategoryPopView(context, black_alpha);
        // 弹窗中选择的回调接口
        catePop.setOnCallBack(this);
    }

    @Override
    public void initView() {
        ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
        // 左侧返回上一级
        btn_back.setOnClickListener(new FinishListener());

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.text_free_event_title);
        // 品类选择
        tv_category = (TextView) findViewById(R.id.tv_category);
        // 商区选择
        tv_busniess = (TextView) findViewById(R.id.tv_busniess);
        // 排序选择
        tv_sort = (TextView) findViewById(R.id.tv_sort);

        tv_category.setOnClickListener(this);
        tv_busniess.setOnClickListener(this);
        tv_sort.setOnClickListener(this);

        nodata_layout = findViewById(R.id.nodata_layout);

        listView = (PullToRefreshListView) findViewById(R.id.list);
        adapter = new EventAdapter(context);
        listView.setAdapter(adapter);
        // Pulling the header reloads from the start. Pulling the footer loads the next page with
        // the same filters.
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
                Event event = adapter.getItem(position);
                if (event != null) {
                    Intent intent = new Intent(context,
                            EventDetailActivity.class);
                    // The whole Event goes as an extra, which compiles only because Event is
                    // Serializable or Parcelable.
                    intent.putExtra("event", event);
                    startActivity(intent);
                }
            }

        });

    }

    /**
     * Builds the extras that initData reads back. category and sortType must be index strings into
     * the loaded lists, business a business code, and area the code of the group that holds it.
     * For example, getBundle("2", "0", "105", "10") selects the third category and the first sort
     * rank.
     */
    public static Bundle getBundle(String category, String sortType,
                                   String business, String area) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("sortType", sortType);
        bundle.putString("business", business);
        bundle.putString("area", area);
        return bundle;
    }

    @Override
    public void initData() {
        listView.getHeaderLayout().imageStart();

        category = getIntent().getStringExtra("category");
        sortType = getIntent().getStringExtra("sortType");
        business = getIntent().getStringExtra("business");
        area = getIntent().getStringExtra("area");

        // category and sortType arrive as list indexes and are turned into their codes here. A
        // non-numeric value throws NumberFormatException and an out-of-range one throws
        // IndexOutOfBoundsException. The category search must already be loaded here.
        if (category != null && !category.equals("")) {
            // getCondition with a null menu returns only the entry's code, so the index, say "2",
            // is replaced by the code of the third category entry.
            tmp_category = getCondition(
                    null,
                    CatchApplication
                            .getCategorySearch()
                            .getCategory()
                            .get(
                                    Integer.parseInt(category)));
            setConditionName(
                    null,
                    CatchApplication
                            .getCategorySearch()
                            .getCategory()
                            .get(
                                    Integer.parseInt(category)),
                    tv_category);
            category = tmp_category;
        }

        // business is already a code and is kept as given. The tab label is set only when a
        // group's code equals area and one of its children has that code. Otherwise the tab keeps
        // its layout text.
        if (business != null && !business.equals("")) {
            tmp_business = business;
            for (Condition menuChose : CatchApplication.getCategorySearch()
                    .getBusiness()) {
                if (menuChose.getCode() != null
                        && menuChose.getCode().equals(area)) {
                    for (Condition condition : menuChose.getBusList()) {
                        if (condition.getCode() != null
                                && condition.getCode().equals(business)) {
                            // The loops do not stop at a match, so if codes repeat, the last
                            // matching name wins.
                            setConditionName(menuChose, condition, tv_busniess);
                        }
                    }
                }
            }
        }

        if (sortType != null && !sortType.equals("")) {
            // Handled like category: the index selects a multiRank entry, and both the query value
            // and the pop-up selection become its code.
            tmp_sortType = getCondition(
                    null,
                    CatchApplication
                            .getCategorySearch()
                            .getMultiRank()
                            .get(
                                    Integer.parseInt(sortType)));
            setConditionName(
                    null,
                    CatchApplication
                            .getCategorySearch()
                            .getMultiRank()
                            .get(
                                    Integer.parseInt(sortType)),
                    tv_sort);
            sortType = tmp_sortType;
        }

        // Runs the first load with whatever filters were resolved above, or with nulls if the
        // intent carried none.
        refreshData();

    }

    // 下拉刷新
    private void refreshData() {
        // The Handler posts to the calling thread's looper. The Thread is never started and is
        // used only as a Runnable, so run executes on that thread.
        new Handler().post(new Thread() {
            @Override
            public void run() {
                // The category fetch is only started, not waited for, and the list task below is
                // launched either way.
                if (CatchApplication.getCategorySearch() == null) {// 获取商品搜索条件
                    new GetSearchCategoryTask(context, 0).execute();
                }

                refreshInfo.refresh = true;

                new GetEventHomeListTask(context, 0, listView, refreshInfo,
                        adapter, category, business, sortType, nodata_layout)
                        .execute();
            }
        });

    }

    // 上拉加载更多
    private void getMoreData() {

        // Only the flag changes from refreshData, so the next page uses the same filter codes as
        // the last reload.
        refreshInfo.refresh = false;
        new GetEventHomeListTask(context, 0, listView, refreshInfo, adapter,
                category, business, sortType, nodata_layout).execute();

    }

    @Override
    public void onClick(final View view) {
        // 获取筛选条件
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

    // 弹窗-----------------------------------------
    private void showCategory(View view) {
        Categorys categorys = CatchApplication.getCategorySearch();
        if (categorys != null) {
            switch (view.getId()) {
                case R.id.tv_category:
                    // The type numbers 1, 2 and 3 passed here are the ones onCall switches on to
                    // decide which filter was picked.
                    catePop.showPop(tv_category, categorys.getCategory(),
                            1, tmp_category);
                    break;
                case R.id.tv_busniess:
                    catePop.showPop(tv_category, categorys.getBusiness(),
                            2, tmp_business);
                    break;
                case R.id.tv_sort:
                    catePop.showPop(tv_category, categorys.getMultiRank(),
                            3, tmp_sortType);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCall(Condition menu, Condition condition, int type) {
        switch (type) {
            case 1:// 品类
                tmp_category = getCondition(menu, condition);
                setConditionName(menu, condition, tv_category);
                break;
            case 3:// 排序
                tmp_sortType = getCondition(menu, condition);
                setConditionName(menu, condition, tv_sort);
                break;

            case 2: // 商圈
                // The business pop-up returns a group and a child, so tmp_business becomes for
                // example "10+105", while category and sort usually have no group.
                tmp_business = getCondition(menu, condition);
                setConditionName(menu, condition, tv_busniess);
                break;
            default:
                break;
        }
        catePop.dismiss();
        // setSearch must run before refreshData, because the task is built from the category,
        // business and sortType fields as they stand when it starts.
        setSearch();
        refreshData();
    }

    /**
     * Each query field becomes the text after the first '+' of its tmp_ value. "10+105" gives
     * "105", "7" stays "7", and null stays null.
     */
    private void setSearch() {
        category = indexCondition(category, tmp_category);
        business = indexCondition(business, tmp_business);
        sortType = indexCondition(sortType, tmp_sortType);
        CorePreferences.ERROR("category" + category);
        CorePreferences.ERROR("business" + business);
        CorePreferences.ERROR("sortType" + sortType);
    }

    /**
     * The value returned depends only on tmp. It is cut after the first '+', so "a+b+c" gives
     * "b+c".
     */
    private synchronized String indexCondition(String result, String tmp) {
        if (tmp != null && tmp.indexOf("+") != -1) {
            int index = tmp.indexOf("+");
            tmp = tmp.substring(index + 1, tmp.length());
        }
        return tmp;
    }

    /**
     * Joins the codes with '+'. A group "10" and child "105" give "10+105", a null group gives
     * "105", a null child gives "10+", and both null give "".
     */
    private String getCondition(Condition menu, Condition condition) {
        String con = "";
        if (menu != null) {
            con = menu.getCode() + "+";
        }
        if (condition != null) {
            con = con + condition.getCode();
        }
        return con;
    }

    /**
     * Builds the label in the same form as getCondition but from names, writes it to the tab and
     * returns it.
     */
    private String setConditionName(Condition menu, Condition condition,
                                    TextView text) {
        String con = "";
        if (menu != null) {
            con = menu.getName() + "+";
        }
        if (condition != null) {
            con = con + condition.getName();
        }
        CorePreferences.ERROR("conName" + con);
        text.setText(con);
        return con;
    }

}
