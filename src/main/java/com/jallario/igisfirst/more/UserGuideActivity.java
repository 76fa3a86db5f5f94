/*
 * Runs a three-page guide pager and then opens MenuActivity. initView attaches the pager to the
 * circle indicator and listens for page changes through the indicator. It fills the inner adapter
 * with one ResSplash per entry of resBg and then notifies it. Reaching the last page posts a 2000
 * ms jump on the shared handler. Each page's start button jumps at once. The handler is cleared
 * before each post, before the button's jump and in onDestroy, so at most one queued jump is
 * pending and none runs after the activity is destroyed.
 */
package com.jallario.igisfirst.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.MenuActivity;
import com.dortanor.library.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends BaseFrontActivity{

	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	
	/**
	 * Background drawables in page order. initView adds one item per entry, so this array sets the
	 * page count. The texts in instantiateItem only cover positions 0 to 2, which matches these
	 * three entries.
	 */
	private int[] resBg = new int[]{R.drawable.bg_splash_one,R.drawable.bg_splash_two,R.drawable.bg_splash_three};
	
	/** Holds the pending jump, so that a new one, the start button or leaving cancels it. */
	private Handler handler = new Handler();
	
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_guide);
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		
		// Items are added after setAdapter, while the list is still empty. instantiateItem later
		// casts each item back to ResSplash, so only ResSplash objects may be added.
		GuideAdapter<ResSplash> picAdapter = new GuideAdapter<ResSplash>(this);
		viewPager.setAdapter(picAdapter);
		
		pageIndicator.setViewPager(viewPager);
		// The listener only acts on position 2, the last page. The scroll callbacks are left
		// empty.
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Position 2 is the last of the three pages. Each time it is selected, the 2000 ms
				// delayed jump to MenuActivity is posted again, replacing a pending one.
				if (position == 2) {
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(new Runnable() {
						public void run() {
							//跳转
							Intent intent = new Intent(UserGuideActivity.this, MenuActivity.class);
							startActivity(intent);
							finish();
						}
					}, 2000);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// The adapter's count goes from 0 to 3 here. The notifyDataSetChanged call below is what
		// lets the already-attached pager see the new items.
		for(int i=0; i<resBg.length; i++){
			picAdapter.addItem(new ResSplash(resBg[i]));
		}
		picAdapter.notifyDataSetChanged();
	}

	@Override
	public void initData() {

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops a jump still waiting from onPageSelected, so MenuActivity is not started after
		// this activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	/**
	 * Holds one background drawable id per guide page.
	 */
	class ResSplash{
		private int resBg;

		public ResSplash(int resBg){
			this.resBg = resBg;
		}
		
		public int getResBg() {
			return resBg;
		}

		public void setResBg(int resBg) {
			this.resBg = resBg;
		}
	} 
	
	
	/**
	 * Keeps the pages in an ArrayList that is created with the adapter, so getCount and isEmpty
	 * see an empty list rather than null until items are added.
	 */
	class GuideAdapter<T> extends PagerAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<T> list = new ArrayList<T>();
		
		public GuideAdapter(Context context){
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
		
		public boolean addAll(List<? extends T> list){
			return this.list.addAll(list);
		}
		
		public void clear(){
			list.clear();
		}
		
		public T getItem(int i) {
			return list.get(i);
		}

		public long getItemId(int id) {
			return id;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isEmpty() {
			return list == null ? true : list.isEmpty();
		}

		public T remove(int i) {
			return list.remove(i);
		}
		
		public void addItem(T t){
			list.add(t);
		}
		
		public List<T> getList(){
			return list;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			// Inflated without a parent and added to the container by hand below. The view itself
			// is returned as the page key, which isViewFromObject and destroyItem rely on.
			View view = inflater.inflate(R.layout.view_item_guide, null);
			ImageView btnImage = (ImageView) view.findViewById(R.id.btn_start);
			TextView info_title = (TextView) view.findViewById(R.id.info_title);
			TextView info_content = (TextView) view.findViewById(R.id.info_content);
			
			// For any position above 2, the texts from the layout are left as they are.
			if(position == 0){
				info_title.setText("发现新精彩");
				info_content.setText("全新发现频道,只为更多精彩生活");
			}else if(position == 1){
				info_title.setText("达人就要秀");
				info_content.setText("幸运大转盘,天天赢免费");
			}else if(position == 2){
				info_title.setText("每天转大奖");
				info_content.setText("幸运大转盘,天天赢免费");
			}
			
			btnImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancels a jump posted by reaching the last page, so the delayed runnable
					// cannot start MenuActivity a second time after this click.
					handler.removeCallbacksAndMessages(null);
					//跳转
					Intent intent = new Intent(UserGuideActivity.this, MenuActivity.class);
					startActivity(intent);
					finish();
				}
			});
			
			// The cast relies on every item being a ResSplash. The position comes from the pager
			// and stays below getCount.
			ResSplash res = (ResSplash) getItem(position);
			if(res != null){
				view.setBackgroundResource(res.getResBg());
			}			
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as gone, so each notifyDataSetChanged makes the pager destroy and
			// re-create its pages.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by identity, because instantiateItem returns the page view itself as the
			// key.
			return view == object;
		}	
	}
}
