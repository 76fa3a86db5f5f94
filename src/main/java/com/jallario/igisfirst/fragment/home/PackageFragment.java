/*
 * Shows two switchable package listings: a grid of multi-package items fetched once on first view,
 * and a paged list of shops filtered by category, business area and sort order picked from a
 * CategoryPopView popup. Tapping a filter label makes sure the category data is cached in
 * CatchApplication, fetching it first if absent, before opening the popup. The popup's onCall
 * stores a "menu+condition" code string, setSearch keeps the part after "+", and reload fetches
 * page 1 again. Scrolling to the end of a full page asks GetPkgShopListTask for the next page,
 * reading the page and filter fields that the UI thread writes.
 */
package com.jallario.igisfirst.fragment.home;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvafen.util.Footer;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Categorys;
import com.jallario.igisfirst.bean.Condition;
import com.jallario.igisfirst.bean.MutiPkgBean;
import com.jallario.igisfirst.bean.PkgShop;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.pkg.MutiPkgEventDetailActivity;
import com.jallario.igisfirst.pkg.MutiPkgGridAdapter;
import com.jallario.igisfirst.pkg.PkgShopListAdapter;
import com.jallario.igisfirst.pkg.ShopPkgEventListActivity;
import com.jallario.igisfirst.task.GetSearchCategoryTask;
import com.jallario.igisfirst.view.CategoryPopView;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.ToastUtil;

/**
 * 套餐模块
 */
public class PackageFragment extends BaseFragment implements View.OnClickListener, CategoryPopView.OnCallBack {
    private View black_alpha;// 透明度视图

    private CategoryPopView catePop;
    private GridView mutiPkg;
    private ListView listView;
    private Footer footer;
    private MutiPkgGridAdapter gridAdapter;
    private PkgShopListAdapter adapter;

    private LinearLayout llCategory;
    private TextView tv_category, tv_busniess, tv_sort, tvCashPackageTitle, tvShopPackageTitle;


    /**
     * One-based page index sent to the server; the scroll listener assumes ten rows per page.
     */
    private int page = 1;

    /**
     * Item count reported by the server with page 1, compared against the adapter size to decide
     * whether more pages remain.
     */
    private int total = 0;

    /**
     * Raw strings from getCondition, shaped "menuCode+conditionCode", which are also handed back
     * to showPop when the popup reopens.
     */
    private String tmp_category, tmp_business, tmp_sortType;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_package, container, false);
        initView(v);
        // Must follow initView, because black_alpha is only assigned there and would otherwise
        // reach the popup as null.
        catePop = new CategoryPopView(getActivity(), black_alpha);
        catePop.setOnCallBack(this);
        // onClick reads colours through res, so it relies on this assignment.
        res = getActivity().getResources();
        return v;
    }

    private void initView(View v) {
        tv_category = (TextView) v.findViewById(R.id.tv_category);
        tv_busniess = (TextView) v.findViewById(R.id.tv_busniess);
        tv_sort = (TextView) v.findViewById(R.id.tv_sort);
        tvCashPackageTitle = (TextView) v.findViewById(R.id.cashPackageTitle);
        mutiPkg = (GridView) v.findViewById(R.id.mutiPkg);
        tvShopPackageTitle = (TextView) v.findViewById(R.id.shopPackageTitle);

        llCategory = (LinearLayout) v.findViewById(R.id.category);

        tv_category.setOnClickListener(this);
        tv_busniess.setOnClickListener(this);
        tv_sort.setOnClickListener(this);

        tvCashPackageTitle.setOnClickListener(this);
        tvShopPackageTitle.setOnClickListener(this);
        black_alpha = (View) v.findViewById(R.id.black_alpha);
        listView = (ListView) v.findViewById(R.id.list);
        gridAdapter = new MutiPkgGridAdapter(getActivity());
        mutiPkg.setAdapter(gridAdapter);
        mutiPkg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                MutiPkgBean bean = (MutiPkgBean) gridAdapter.getItem(position);
                Bundle bundle = MutiPkgEventDetailActivity.getBundle(bean.getId() + "");
                Intent intent = new Intent(getActivity(), MutiPkgEventDetailActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        adapter = new PkgShopListAdapter(context);
        footer = new Footer(getActivity());
        // The footer is added before setAdapter, which older ListView versions require, and is
        // marked non-selectable so it is not treated as a list item.
        listView.addFooterView(footer.getFooter(), null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                PkgShop shop = (PkgShop) adapter.getItem(position);
                Bundle bundle = ShopPkgEventListActivity.getBundle(shop.getShopId() + "");
                Intent intent = new Intent(getActivity(), ShopPkgEventListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView listView, int scrollState) {
            }

            public void onScroll(AbsListView listView, int firstVisibleItem,
                                 int visibleItemCount, int totalCount) {
                int lastItem = listView.getLastVisiblePosition();
                // totalCount includes the footer, so one full page gives 1*10+1 = 11. A short page
                // of, say, 7 rows gives 8, which stops paging. Once page becomes 2, the count
                // stays 11 (not 21) until the new rows arrive, which blocks repeated requests
                // while one is loading.
                if (totalCount == page * 10 + 1) {//数据集最底部
                    if (lastItem == totalCount - 1) {//滚动到最底部
                        // Prevents a request when the last page was exactly full, e.g. total 10
                        // with 10 rows shown.
                        if (adapter.getCount() < total) {//还有数据，
                            page += 1;
                            loadData();//请求
                        }
                    }
                }
            }
        });
        footer.setReloadButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // page is not decremented after a failure, so a retry asks for the same page
                // again.
                loadData();
            }
        });
    }

    private void loadData() {
        // Prefetches the filter data in the background so the popup can open without waiting.
        if (CatchApplication.getCategorySearch() == null) {
            new GetSearchCategoryTask(context, 0).execute();
        }
        new GetPkgShopListTask().execute("");
    }

    /**
     * The list is cleared before the fetch, so page-1 results replace the old rows instead of
     * being appended to them.
     */
    void reload() {
        page = 1;
        total = 0;
        adapter.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }


    @Override
    public void setStatTag() {
        StatService_Tag = getResources().getString(R.string.tag_store);
    }

    /**
     * Loads only when nothing is shown yet, so calling it again keeps the rows already loaded.
     */
    public synchronized void  reloadData() {
        if (adapter.getList().isEmpty()) {
            reload();
        }
    }

    private Resources res;

    //重写单击事件
    @Override
    public void onClick(final View view) {
        // The two title tabs swap which view is visible; the filter bar only makes sense for the
        // shop list. The grid is fetched only while its adapter is empty.
        if (view == tvCashPackageTitle) {
            tvShopPackageTitle.setBackgroundResource(R.drawable.package_title_left);
            tvCashPackageTitle.setBackgroundResource(R.drawable.package_title_right_on);
            tvShopPackageTitle.setTextColor(res.getColor(R.color.package_red));
            tvCashPackageTitle.setTextColor(res.getColor(R.color.white));
            mutiPkg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            llCategory.setVisibility(View.GONE);
            if (gridAdapter.isEmpty()) {
                new GetMutiPkgTask().execute("");
            }
        } else if (view == tvShopPackageTitle) {
            tvShopPackageTitle.setBackgroundResource(R.drawable.package_title_left_on);
            tvCashPackageTitle.setBackgroundResource(R.drawable.package_title_right);
            tvShopPackageTitle.setTextColor(res.getColor(R.color.white));
            tvCashPackageTitle.setTextColor(res.getColor(R.color.package_red));
            mutiPkg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            llCategory.setVisibility(View.VISIBLE);
        } else {
            // Only the three filter labels remain here, as they are the only other views wired to
            // this listener. If the category data is missing, it is fetched with a loading message
            // and the popup opens in the callback.
            if (CatchApplication.getCategorySearch() == null) {
                new GetSearchCategoryTask(context, R.string.loading, new GetSearchCategoryTask.OnAfterListener() {

                    @Override
                    public void after(Categorys cate) {
                        showCategory(view);
                    }
                }).execute();
            } else {
                showCategory(view);
            }
        }
    }

    private void showCategory(View view) {
        Categorys categorys = CatchApplication.getCategorySearch();
        if (categorys != null) {
            // The type numbers 1, 2 and 3 passed to showPop are the ones onCall switches on. Every
            // popup is anchored to tv_category.
            switch (view.getId()) {
                case R.id.tv_category:
                    catePop.showPop(tv_category, categorys.getCategory(), 1, tmp_category);
                    break;
                case R.id.tv_busniess:
                    catePop.showPop(tv_category, categorys.getBusiness(), 2, tmp_business);
                    break;
                case R.id.tv_sort:
                    catePop.showPop(tv_category, categorys.getMultiRank(), 3, tmp_sortType);
                    break;
            }
        }
    }

    @Override
    public void onCall(Condition menu, Condition condition, int type) {
        switch (type) {
            case 1://选择分类
                tmp_category = getCondition(menu, condition);
                setConditionName(menu, condition, tv_category);
                break;
            case 2://选择商圈
                tmp_business = getCondition(menu, condition);
                setConditionName(menu, condition, tv_busniess);
                break;
            case 3://排序
                tmp_sortType = getCondition(menu, condition);
                setConditionName(menu, condition, tv_sort);
                break;
            default:
                break;
        }
        // The new tmp value must be stored before setSearch, and setSearch must run before reload,
        // so that the request uses the new filter.
        catePop.dismiss();
        setSearch();
        reload();
    }

    private void setSearch() {
        // Each request filter is recomputed only from its tmp string. The first argument does not
        // affect the result.
        category = indexCondition(category, tmp_category);
        business = indexCondition(business, tmp_business);
        sortType = indexCondition(sortType, tmp_sortType);

        CorePreferences.ERROR("category" + category);
        CorePreferences.ERROR("business" + business);
        CorePreferences.ERROR("sortType" + sortType);

    }

    // keeps only the part after "+" (the sub-condition code) when present
    private synchronized String indexCondition(String result, String tmp) {
        result = tmp;
        if (tmp != null) {
            // Example: "12+34" becomes "34", while "12+" (menu only) becomes the empty string. A
            // string without "+" is kept whole, and null stays null.
            if (tmp.indexOf("+") != -1) {

                int i = tmp.indexOf("+");

                result = tmp.substring(i + 1, tmp.length());

            }

        }
        return result;
    }


    /**
     * Example: menu code 12 and condition code 34 give "12+34". A menu alone gives "12+", a
     * condition alone gives "34", and neither gives "".
     */
    private String getCondition(Condition menu, Condition condition) {
        String con = "";
        if (menu != null) {
            con = menu.getCode() + "" + "+";
        }
        if (condition != null) {
            con = con + condition.getCode() + "";
        }
        return con;
    }

    /**
     * Builds the same "+" form from display names, writes it to the label and logs it. onCall
     * ignores the returned string.
     */
    private String setConditionName(Condition menu, Condition condition, TextView text) {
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

    private String category;
    private String business;
    private String sortType;

    /**
     * Resets filters to empty strings rather than null and restores the default labels, but
     * fetches nothing. The emptied adapters let reloadData and the cash tab refill them later.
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
        gridAdapter.clear();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * doInBackground reads page and the filter fields when it runs, so changes made after execute
     * can still reach the request.
     */
    class GetPkgShopListTask extends AsyncTask<String, Integer, Result<ResultList<PkgShop>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            footer.showLoading();
        }

        @Override
        protected Result<ResultList<PkgShop>> doInBackground(String... params) {
            try {
                // Any exception becomes null, which onPostExecute reports as a network error.
                return APIClient.getPkgShopList(page, category, business, sortType);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Result<ResultList<PkgShop>> result) {
            super.onPostExecute(result);
            if (result != null && result.getData() != null && result.getData().getList() != null) {
                // total is taken from page 1 only; later pages are counted against that first
                // figure.
                if (page == 1) {
                    total = result.getData().getTotal();
                }
                adapter.addAll(result.getData().getList());
                adapter.notifyDataSetChanged();

                // Example: total 25 is reached on page 3 (10+10+5), so the footer is hidden. A
                // first page with total 0 shows the no-data state instead.
                if (adapter.getCount() == total) {
                    if (page == 1 && total == 0) {
                        footer.showNoData();
                    } else {
                        footer.setVisibility(View.GONE);
                    }
                }
            } else {
                // A failure on any page leaves page and the rows unchanged, so the footer's reload
                // button retries that same page.
                ToastUtil.toast("网络异常,请重试");
                footer.showReload();
            }
        }
    }

    /**
     * Fetches every multi-package item in one request and uses the host activity's loading
     * indicator. The host must be a BaseFrontActivity, since it is cast without a check.
     */
    class GetMutiPkgTask extends AsyncTask<String, Integer, Result<ResultList<MutiPkgBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((BaseFrontActivity) getActivity()).showLoading();
        }

        @Override
        protected Result<ResultList<MutiPkgBean>> doInBackground(String... params) {
            try {
                return APIClient.getMutiPkgList();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Result<ResultList<MutiPkgBean>> result) {
            super.onPostExecute(result);
            // Skips all UI work once the fragment is detached or the activity is finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((BaseFrontActivity) getActivity()).dismissLoading();
                if (result == null || result.getData() == null || result.getData().getList() == null) {
                    ToastUtil.toast("网络异常,请重试");
                } else {
                    gridAdapter.addAll(result.getData().getList());
                    // Checked after addAll, so an empty server list shows a no-data toast and
                    // skips the notify.
                    if (gridAdapter.isEmpty()) {
                        ToastUtil.toast("暂无数据");
                    } else
                        gridAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
