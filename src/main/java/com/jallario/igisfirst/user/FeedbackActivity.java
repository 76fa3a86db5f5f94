/*
 * Collects user feedback through three controls: a grid of categories loaded from a string array,
 * a text box with a remaining-character counter, and a submit image in the header. Tapping a
 * category stores its text in curCate and its one-based position in fBackType, then redraws the
 * grid so matching cells are highlighted. Tapping submit trims the text into content and, if it is
 * not empty, runs AddFeedBackTask. That task sends fBackType and content through
 * APIClient.addFeedback and finishes the screen on a success result.
 */
package com.jallario.igisfirst.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.igisfirst.view.NoScrollGridView;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 反馈意见
 */
public class FeedbackActivity extends BaseFrontActivity {
	
	/**
	 * Category number sent to the server. It is one-based and starts at 1 to match the first
	 * category, which initView selects by default.
	 */
	private int fBackType = 1;
	private EditText et_content;
	
	private TextView text_left_length;
	private String content;
	
	private NoScrollGridView category_list;
	private String curCate;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initView() {
		ImageButton btn_back=(ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		((TextView)findViewById(R.id.title)).setText(R.string.text_feedback_title);
		ImageView iv_right=(ImageView)findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.feedback_tj);
		
		et_content = (EditText) findViewById(R.id.et_content);
		text_left_length = (TextView) findViewById(R.id.text_left_length);
		
		category_list = (NoScrollGridView) findViewById(R.id.category_list);
		
		final CateAdapter cateAdapter = new CateAdapter(this);
		
		String[] cates = getResources().getStringArray(R.array.feedback_cate);
		
		// Preselects the first category so the grid highlights it before any tap; an empty
		// feedback_cate array would throw ArrayIndexOutOfBoundsException here.
		this.curCate = cates[0];
		
		cateAdapter.addAll(Arrays.asList(cates));
		
		category_list.setAdapter(cateAdapter);
		
		category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Example: tapping the third cell sets curCate to cates[2] and fBackType to 3, and
				// notifyDataSetChanged makes every cell redraw and compare itself against curCate
				// again.
				curCate = cateAdapter.getItem(position);
				fBackType = position + 1;
				cateAdapter.notifyDataSetChanged();
			}
		});
		
		iv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces counts as empty and is not sent; the text is
				// kept in a field because AddFeedBackTask reads content rather than the EditText.
				content = et_content.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					//发送反馈
					new AddFeedBackTask(FeedbackActivity.this).execute();
				} else {
					ToastUtil.toast(R.string.text_empty_feedback);
				}
				
			}
		});
		
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int len = et_content.getText().length();
				// The counter counts down from 100, so with 37 characters typed it shows 63.
				text_left_length.setText("还可以输入" + (100 - len) + "个字");
			}
		});
		
	}

	@Override
	public void initData() {
		
	}
	
	
	/**
	 * Draws each category as a cell: tab_blue background, white text and a visible check image
	 * when it equals curCate; otherwise white background, gray text and a check image set
	 * INVISIBLE, so it still takes up its space.
	 */
	class CateAdapter extends BaseListAdapter<String> {

		public CateAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not used; every call inflates a new cell, so the highlight state
			// always comes fresh from curCate.
			View view = getLayoutInflater().inflate(R.layout.view_item_feedback_cate, null);
			TextView text_cate = (TextView)view.findViewById(R.id.text_cate);
			ImageView iv_chosed = (ImageView)view.findViewById(R.id.iv_chosed);
			String cate = getItem(position);
			
			TextShowUtil.setText(text_cate, cate);
			
			if (!TextUtils.isEmpty(curCate) && curCate.equals(cate)) {
				iv_chosed.setVisibility(View.VISIBLE);
				text_cate.setBackgroundColor(getResources().getColor(R.color.tab_blue));
				text_cate.setTextAppearance(context, R.style.white_normal);
			} else {
				iv_chosed.setVisibility(View.INVISIBLE);
				text_cate.setBackgroundColor(getResources().getColor(R.color.white));
				text_cate.setTextAppearance(context, R.style.gray_16);
				
			}
			
			return view;
		}
		
	}
	
	/**
	 * Sends the feedback while showing the loading string; the fBackType and content fields are
	 * read when the request runs, not when the task is created.
	 */
	class AddFeedBackTask extends CommonAsyncTask<Result> {

		public AddFeedBackTask(Context context) {
			super(context);
			loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result result) {
			// result stays null when addFeedback throws UnsupportedEncodingException; then no
			// message is shown and the screen stays open.
			if (result == null) {
				return;
			}
			
			ToastUtil.toast(result.getMsg());
			
			// The server message is shown either way, and only RESULT_SUCCESS closes the screen,
			// so after a failure the user can edit and resend.
			if(result.getResult() == Result.RESULT_SUCCESS) {
				FeedbackActivity.this.finish();
			}
		}

		@Override
		public Result onDoInBackgroup() {
			Result result = null;
			try {
				// fBackType goes over as a string, for example "3" for the third category.
				result = APIClient.addFeedback(fBackType + "", content);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

	}

}
