/*
 * Collects user feedback. A category grid sets the feedback type, a text box shows how many
 * characters remain out of 100, and the submit icon sends the trimmed text with the type through a
 * background task. The selection is kept in curCate and fBackType, which are shared by the grid
 * click handler, the adapter that draws the highlight and the task that sends them. A successful
 * reply closes the screen.
 */
package com.jallario.igisfirst.more;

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

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.view.NoScrollGridView;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class FeedbackActivity extends BaseFrontActivity {

	private NoScrollGridView category_list;
	private TextView text_left_length;
	private EditText et_content;
	private String curCate;
	private String content;
	/**
	 * Feedback type sent to the server, equal to the selected grid position plus one; it starts at
	 * 1 to match the first category, which initView pre-selects.
	 */
	private int fBackType=1;

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		((TextView) findViewById(R.id.title)).setText(R.string.text_feedback_title);
		ImageView iv_right=(ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.feedback_tj);
		this.et_content = (EditText) findViewById(R.id.et_content);
		this.text_left_length = (TextView) findViewById(R.id.text_left_length);
		this.category_list = (NoScrollGridView) findViewById(R.id.category_list);
		final CateAdapter adapter=new CateAdapter(this);
		String[] cates=getResources().getStringArray(R.array.feedback_cate);
		// The first category is pre-selected, so a submit without touching the grid sends type 1.
		curCate=cates[0];
		adapter.addAll(Arrays.asList(cates));
		category_list.setAdapter(adapter);
		category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				curCate=adapter.getItem(pos);
				fBackType=pos+1;
				// Redrawing the whole grid moves the highlight, because the adapter compares each
				// item with curCate.
				adapter.notifyDataSetChanged();
			}
		});
		
		iv_right.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content=et_content.getText().toString().trim();
				// Blank or whitespace-only text is rejected with a toast, and no request is made.
				if(!TextUtils.isEmpty(content)){
					new AddFeedBackTask(FeedbackActivity.this).execute();
				}else {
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = et_content.getText().length();
				// Shows 100 minus the current length; for example, 30 typed characters show 70
				// remaining.
				text_left_length.setText("还可以输入" + (100 - len) + "个字");
			}
		});

	}

	@Override
	public void initData() {

	}
	
	class AddFeedBackTask extends CommonAsyncTask<com.dortanor.library.task.Result> {

		public AddFeedBackTask(Context context) {
			super(context);
			this.loadingresid=R.string.loading;
		}
		
		/**
		 * A null result, as returned after an encoding failure, gives no toast and keeps the
		 * screen open. Any other result shows its message, and only success finishes the activity.
		 */
		@Override
		public void onAfterDoInBackgroup(com.dortanor.library.task.Result result) {
			if(result!=null){
				ToastUtil.toast(result.getMsg());
				if(result.getResult()==com.dortanor.library.task.Result.RESULT_SUCCESS){
					FeedbackActivity.this.finish();
				}
			}
		}

		@Override
		public com.dortanor.library.task.Result onDoInBackgroup() {
			com.dortanor.library.task.Result result=null;
			try {
				// The type is sent as its decimal string; for example, the third category sends
				// "3".
				result=APIClient.addFeedback(fBackType+"", content);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
		
	}
	
	class  CateAdapter extends BaseListAdapter<String>{
		
		public CateAdapter(Context context) {
			super(context);
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View view1=FeedbackActivity.this.getLayoutInflater().inflate(
					R.layout.view_item_feedback_cate, null);
			TextView text_cate=(TextView) view1.findViewById(R.id.text_cate);
			ImageView iv_chosed=(ImageView) view1.findViewById(R.id.iv_chosed);
			String item=getItem(position);
			TextShowUtil.setText(text_cate, item);
			if(!TextUtils.isEmpty(curCate)&&curCate.equals(item)){
				iv_chosed.setVisibility(View.VISIBLE);
				text_cate.setBackgroundColor(FeedbackActivity.this.getResources().getColor(R.color.tab_blue));
				text_cate.setTextAppearance(context, R.style.white_normal);
			}else {
				iv_chosed.setVisibility(View.INVISIBLE);
				text_cate.setBackgroundColor(FeedbackActivity.this.getResources().getColor(R.color.white));
				text_cate.setTextAppearance(context, R.style.gray_16);
			}
			return view1;
		}

	}

}
