/*
 * Shows a swipeable full-screen album of the pictures passed in the intent, starting at a given
 * index, with a header whose title reads "current/total". The AlbumView reports page changes,
 * which update mPosition and the title. It also reports full-screen toggles, which fade the header
 * out or back in. The layout is set in prepareCreated and all setup happens in initView; initData
 * does nothing.
 */
package com.jallario.igisfirst;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.dortanor.library.adapter.BaseAlbumAdapter;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.view.AlbumView;

import java.util.List;

public class AlbumFullScreenActivity extends BaseFrontActivity {
	/**
	 * Callers must supply a string ArrayList of pictures under "piclist" and may supply an int
	 * start index under "pos", which defaults to 0.
	 */
	public static final String INTENT_ALBUM_PIC_LIST = "piclist";
	public static final String INTENT_ALBUM_POS = "pos";
	
	private AlbumView albumView;
	private BaseAlbumAdapter adapter;
	private View head_view_layout;
	private TextView title;
	
	private List<String> piclist;
	private int mPosition;
	private AlphaAnimation showAnimation, hideAnimation;
	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
	public int length=0;
	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_album_fullscreen);
	}
	
	private void updateShowInfo(){
		// An empty list leaves the title untouched; otherwise the index is shown one-based, e.g.
		// mPosition 2 with 5 pictures shows "3/5".
		if(piclist.size()>0){
			int postext=mPosition+1;
			title.setText(String.format("%d/%d", postext,adapter.getCount()));
		}
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());

		title = (TextView) findViewById(R.id.title);
		head_view_layout = findViewById(R.id.head_view_layout);
		// If the list extra is missing, piclist is null and the loop below throws, so callers must
		// always pass it.
		piclist=getIntent().getStringArrayListExtra(INTENT_ALBUM_PIC_LIST);
		for(String s:piclist){
			L.d("pic:"+s);
		}
		mPosition = getIntent().getIntExtra(INTENT_ALBUM_POS, 0);
		albumView=(AlbumView) findViewById(R.id.albumView);
		adapter=new BaseAlbumAdapter(this,R.drawable.small_logo);
		adapter.addAll(piclist);
		albumView.setAdapter(adapter);
		albumView.setCurrentPosition(mPosition);
		albumView.setAlbumViewListener(new AlbumView.AlumViewListener() {
			
			@Override
			public void onFullScreen(boolean full, int pos) {
				if (full) {
					head_view_layout.startAnimation(hideAnimation);
					head_view_layout.setVisibility(View.INVISIBLE);
				} else {
					head_view_layout.startAnimation(showAnimation);
					head_view_layout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onChange(int pos) {
				mPosition=pos;
				updateShowInfo();
			}
		});
		
		// setFillAfter keeps the final alpha once a fade ends, so the header stays shown or
		// transparent instead of snapping back.
		showAnimation = new AlphaAnimation(0f, 1f);
		showAnimation.setFillAfter(true);
		showAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		hideAnimation = new AlphaAnimation(1f, 0f);
		hideAnimation.setFillAfter(true);
		hideAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		// The header starts hidden; an onFullScreen(false) callback fades it back in.
		head_view_layout.startAnimation(hideAnimation);
		head_view_layout.setVisibility(View.INVISIBLE);
		
		updateShowInfo();
	}

	@Override
	public void initData() {
	
	}



}
