/*
 * Runs the discover tab: four entries (lucky wheel, show list, nearby map, guess-like list) each
 * open their activity when clicked. On every resume, GetShowImageTask fetches page 1 of the show
 * list. If the first show's id differs from the one stored under "talentId" in the "newShow"
 * preferences, the task shows that show's avatar and a dot, then stores the new id. If the ids
 * match, both are hidden. So the badge appears once for each new leading show and is hidden again
 * on the next resume.
 */
package com.jallario.igisfirst.fragment.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvafen.util.ImageLoaderUtil;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ResultList;
import com.jallario.igisfirst.bean.TalentShowBean;
import com.jallario.igisfirst.map.MapModelActivity;
import com.jallario.igisfirst.show.ShowListActivity;
import com.jallario.igisfirst.turntable.CircleImageView;
import com.jallario.igisfirst.turntable.ReturnAbleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.utils.ToastUtil;

public class FindFragment extends BaseFragment implements View.OnClickListener {
	private TextView title;
	private ImageButton btnBack;
	private View lucky_wheel;
	private RelativeLayout darenxiu,like;
	private RelativeLayout near_shop;
	/**
	 * pic and point together form the new-show badge that GetShowImageTask shows or hides.
	 */
	private CircleImageView pic;
	private ImageView point;
	ProgressDialog progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find, container, false); 
		initView(view);
		return view;
	}

	private void initView(View view) {
		title=(TextView) view.findViewById(R.id.title);
		title.setText("发现");
		btnBack=(ImageButton) view.findViewById(R.id.btn_back);
		btnBack.setVisibility(View.INVISIBLE);//后退箭头隐藏
		
		lucky_wheel=view.findViewById(R.id.lucky_wheel);
		lucky_wheel.setOnClickListener(this);
		darenxiu=(RelativeLayout) view.findViewById(R.id.darenxiu);
		like = (RelativeLayout) view.findViewById(R.id.like);
		pic = (CircleImageView) view.findViewById(R.id.pic);
		point = (ImageView) view.findViewById(R.id.point);
		near_shop = (RelativeLayout) view.findViewById(R.id.near_shop);
		darenxiu.setOnClickListener(this);
  	like.setOnClickListener(this);
  	near_shop.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this tab re-checks for a new show.
		new GetShowImageTask().execute();
	}
	@Override
	public void setStatTag() {
		StatService_Tag=getResources().getString(R.string.tag_find);
	}

	@Override
	public void onClick(View v) {
		// Matches by view reference against the stored fields, not by id.
		if (v==lucky_wheel){
			Intent intent=new Intent(context,ReturnAbleActivity.class);
			getActivity().startActivity(intent);
		}else if (v==darenxiu) {
			Intent intent = new Intent(context,ShowListActivity.class);
			getActivity().startActivity(intent);
			
		} else if (v == near_shop) {
			Intent map_i = new Intent(context, MapModelActivity.class);
			getActivity().startActivity(map_i);
		} else if (v == like) {
			Intent intent = new Intent(context,GuessLikeListActivity.class);
			getActivity().startActivity(intent);
		}
	}
	
	/**
	 * Shows the loading indicator before the request and dismisses it afterwards, unless the
	 * fragment has been detached by then.
	 */
	class GetShowImageTask extends AsyncTask<Integer, Integer, com.dortanor.library.task.Result<ResultList<TalentShowBean>>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((BaseFrontActivity)getActivity()).showLoading();
		}
		@Override
		protected com.dortanor.library.task.Result<ResultList<TalentShowBean>> doInBackground(Integer... params) {
			
			try {
				// Any exception yields null, which onPostExecute reports as a network error.
				return APIClient.getshowList(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(com.dortanor.library.task.Result<ResultList<TalentShowBean>> result) {
			super.onPostExecute(result);
			// Once detached there is no activity to cast or to dismiss loading on, so nothing
			// further runs.
			if (getActivity() == null) {
				return;
			}
			((BaseFrontActivity)getActivity()).dismissLoading();
			if(result != null){
				// A city with no shows yet has no badge to check.
				if(result.getResult() == 1 && !result.getData().getList().isEmpty()){
					// Mode 0 is private mode. When no id has been stored yet, the default of -1 is
					// returned, so on a first run the comparison differs and the badge is shown.
					SharedPreferences sp = context.getSharedPreferences("newShow", 0);
					Integer newTalentId = result.getData().getList().get(0).getId();
					Log.i("test", "newTalentId"+newTalentId);
					Log.i("test", "sp.getInt" + sp.getInt("talentId", -1));
					// An int is compared with an Integer, so the Integer is unboxed and the values
					// are compared numerically.
					if (sp.getInt("talentId", -1) == newTalentId) {
						// talentId相同时
						pic.setVisibility(View.GONE);
						point.setVisibility(View.GONE);
					} else {
						pic.setVisibility(View.VISIBLE);
						point.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(result.getData().getList().get(0)
								.getFullAvatar(), pic, ImageLoaderUtil.smallIconPicOption);
						// The new id is written with a synchronous commit, so the next resume
						// finds it equal and hides the badge for this show.
						SharedPreferences mSharedPreferences = context.getSharedPreferences("newShow", 0);
						SharedPreferences.Editor editor = mSharedPreferences.edit();
						editor.putInt("talentId", result.getData().getList().get(0).getId());
						editor.commit();

					}
				}
			}else{
				// A null result means the request threw.
				ToastUtil.toast("网络异常,请重试");
			}
		}
	}
}
