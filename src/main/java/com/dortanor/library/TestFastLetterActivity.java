/*
 * Builds a demo list of strings grouped by first character and shows it in a pinned-header list
 * with a letter index bar beside it. initPineData groups the items into sections and sorts them.
 * It puts the section named by the text_other string first, with three fixed entries, then records
 * each section's starting row and flattens everything into SectionListItem rows in section order.
 * onCreate must run initPineData before it hands mIndex to the letter bar and the rows to the
 * adapter, because both are null until then.
 */
package com.dortanor.library;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.library.view.QuickAlphabeticView;
import com.dortanor.library.view.pinned.BaseSectionListAdapter;
import com.dortanor.library.view.pinned.PinnedHeaderListView;
import com.dortanor.library.view.pinned.SectionListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TestFastLetterActivity extends Activity {
	private QuickAlphabeticView letterView; // 快速索引Bar
	private PinnedHeaderListView pinnedlistView; // 带顶部列表的ListView
	private RelativeLayout pinned_layout;
	/**
	 * Used with String.matches, which must match the whole string, so it is applied only to the
	 * one-character prefix; any prefix it rejects is filed under "#".
	 */
	private final static String FORMAT = "^[A-Z,a-z]";
	
	private HashMap<String, List<String>> mMap;
	private ArrayList<String> mSections;
	private HashMap<String, Integer> mIndex;
	private ArrayList<Integer> mPositions;
	private ArrayList<SectionListItem> sectionS;

	/**
	 * The lower-case words start new sections "f", "s" and "t", which are separate from "F", "S"
	 * and "T" because the comparison is case-sensitive.
	 */
	private String[] items = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "first", "second", "third", "fourth", "fifth" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		pinned_layout = (RelativeLayout) findViewById(R.id.pinned_layout);
		pinnedlistView = (PinnedHeaderListView) findViewById(R.id.pinned_listview);
		letterView = (QuickAlphabeticView) findViewById(R.id.fast_scroll);
		letterView.init(this);
		
		letterView.setListView(pinnedlistView);
		letterView.setVisibility(View.VISIBLE);
		
		initPineData();

		// 设置首字母对应的位置
		letterView.setAlphaIndexer(mIndex);
		MyAdapter adapter = new MyAdapter(this);
		adapter.addAll(sectionS);

		adapter.notifyDataSetChanged();
		pinnedlistView.setAdapter(adapter);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// getHeight is 0 until the view has been laid out, so the height is passed here rather
		// than in onCreate; it is re-sent on every focus change.
		letterView.setHight(letterView.getHeight());
	}

	/**
	 * Fills mSections, mMap, mIndex, mPositions and sectionS from items; each call replaces all of
	 * them.
	 */
	private void initPineData() {
		mSections = new ArrayList<String>();
		mMap = new HashMap<String, List<String>>();
		mPositions = new ArrayList<Integer>();
		mIndex = new HashMap<String, Integer>();

		for (int i = 0; i < items.length; i++) {
			String v_item = items[i];

			if (v_item != null) {
				// Only null entries are skipped, so an empty string would throw here.
				String firstName = v_item.substring(0, 1);
				if (firstName.matches(FORMAT)) {
					if (mSections.contains(firstName)) {
						mMap.get(firstName).add(v_item);
					} else {
						mSections.add(firstName);
						List<String> list = new ArrayList<String>();
						list.add(v_item);
						mMap.put(firstName, list);
					}

				} else {
					if (mSections.contains("#")) {
						mMap.get("#").add(v_item);
					} else {
						mSections.add("#");
						List<String> list = new ArrayList<String>();
						list.add(v_item);
						mMap.put("#", list);
					}
				}
			}
		}

		// String order puts "#" before letters and upper case before lower case, giving A..Z, then
		// f, s, t.
		Collections.sort(mSections);

		String hotCity=getResources().getString(R.string.text_other);
		// The extra section is inserted after sorting so it always stays at index 0.
		mSections.add(0, hotCity);
		List<String> local_list=new ArrayList<String>();
		for(int i=0;i<3;i++){
			local_list.add("其他"+i);
		}
		
		mMap.put(hotCity, local_list);
		
		// Starting row is the running total of earlier section sizes. Here the extra section
		// starts at 0 (3 rows), "A" at 3, "Z" at 28, "f" at 29 (first, fourth, fifth), "s" at 32,
		// "t" at 33, for 34 rows in all.
		int position = 0;
		for (int i = 0; i < mSections.size(); i++) {
			mIndex.put(mSections.get(i), position);// 存入map中，key为首字母字符串，value为首字母在listview中位置

			mPositions.add(position);// 首字母在listview中位置，存入list中
			position += mMap.get(mSections.get(i)).size();// 计算下一个首字母在listview的位置
		}
		sectionS = new ArrayList<SectionListItem>();
		for (int i = 0; i < mSections.size(); i++) {
			String head=mSections.get(i);
			// Scans every map entry to find the list for head. Rows follow mSections order, and
			// within a section they keep the order of items.
			Iterator iter = mMap.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				if (entry.getKey().equals(head)) {
					
					List<String> head_letters=(List<String>)entry.getValue();
					for(int j=0;j<head_letters.size();j++){
						SectionListItem item=new SectionListItem(head_letters.get(j),head);
						sectionS.add(item);
					}
				}
			}
		}

	}

	/**
	 * Reuses inflated rows through a ViewHolder kept in the row's tag.
	 */
	class MyAdapter extends BaseSectionListAdapter {
		Context context;
		
		public MyAdapter(Context context) {
			super(context);
			this.context=context;
		}

		@Override
		public SectionView initView(int position, View convertView,
				ViewGroup parent, boolean showHeader) {
			SectionView sectionView = new SectionView();
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expandale_city_item,
						null);
				holder = new ViewHolder();
				holder.mHeaderParent = (LinearLayout) convertView
						.findViewById(R.id.friends_item_header_parent);
				holder.mHeaderText = (TextView) convertView
						.findViewById(R.id.friends_item_header_text);
				holder.friends_item = (TextView) convertView
						.findViewById(R.id.friends_item);
				holder.ico_chose = (ImageView) convertView
						.findViewById(R.id.ico_chose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SectionListItem currentItem = (SectionListItem) getItem(position);
			// text is read before the null check below, so a null item fails here.
			String text = (String) currentItem.item;
			
			context.getResources().getString(R.string.text_other);
			if (currentItem != null && text != null) {
				holder.friends_item.setText(text);
				
				// Upper-casing makes sections "f" and "F" show the same header text.
				holder.mHeaderText.setText(
						currentItem.section.toString().toUpperCase());
				
				if (showHeader) {
					holder.mHeaderParent.setVisibility(View.VISIBLE);
					holder.mHeaderText.setVisibility(View.VISIBLE);
					
					// Only a row that shows its header returns its header view.
					sectionView.header = holder.mHeaderText;
				} else {
					holder.mHeaderParent.setVisibility(View.GONE);
					holder.mHeaderText.setVisibility(View.GONE);
				}
			}
			sectionView.view = convertView;
			return sectionView;
		}

		@Override
		public void setHeaderViewText(View header, String title) {
		}
		

		class ViewHolder {
			LinearLayout mHeaderParent;
			TextView mHeaderText, friends_item;
			ImageView ico_chose;
		}
	}
}
