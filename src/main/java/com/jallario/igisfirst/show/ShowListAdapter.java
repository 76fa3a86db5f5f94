/*
 * Binds talent-show posts to item_show_send rows, reusing inflated rows through a ViewHolder. Each
 * bound row wires three actions: the shop name opens the shop page, the praise count toggles a
 * praise through GetgoodTask, and an image in the grid opens a full-screen album at that image.
 * GetgoodTask writes the changed bean back into the adapter's list and redraws, so the next
 * getView shows the new icon and count.
 */
package com.jallario.igisfirst.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.util.ImageLoaderUtil;
import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.AlbumFullScreenActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.NoScrollGridAdapter;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.ImgList;
import com.jallario.igisfirst.bean.TalentShowBean;
import com.jallario.igisfirst.shop.ShopDetailActivity;
import com.jallario.igisfirst.turntable.CircleImageView;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShowListAdapter extends BaseListAdapter<TalentShowBean> {
	/**
	 * Read once in the constructor from CatchApplication and used to size the nickname and address
	 * columns.
	 */
	private Integer mScreenWidth; //手机一行的像素值
    private int NtitleWidth = 180;  //昵称的dp值
    private int AtitleWidth = 90;  //地址的dp值
	public ShowListAdapter(Context context) {
		super(context);
		mScreenWidth = ((CatchApplication)context.getApplicationContext()).getScreenWidth();
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// list is the adapter's backing list, filled by addAll and cleared by clear in the list
		// screen.
		final TalentShowBean bean = list.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_show_send, parent, false);
			holder = new ViewHolder();
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			LinearLayout.LayoutParams titleNp = (LinearLayout.LayoutParams) holder.nickname.getLayoutParams ();
    		// The width is the screen width minus the px value of 180 dp minus 55 px. For example,
    		// if Dp2Px returns 540 on a 1080-px-wide screen, the nickname gets 485 px. This runs
    		// only when a row is inflated, because the result depends only on screen width.
    		titleNp.width = mScreenWidth - TextShowUtil.Dp2Px (context, NtitleWidth) - 55; //将dp值转换为px值
    		holder.nickname.setLayoutParams (titleNp);
    		
    		holder.addr = (TextView) convertView.findViewById(R.id.addr);
    		LinearLayout.LayoutParams titleAp = (LinearLayout.LayoutParams) holder.addr.getLayoutParams ();
    		titleAp.width = mScreenWidth - TextShowUtil.Dp2Px (context, AtitleWidth) - 17; //将dp值转换为px值
    		holder.addr.setLayoutParams (titleAp);
    		
			holder.pic = (CircleImageView) convertView
					.findViewById(R.id.pic);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.shop = (TextView) convertView.findViewById(R.id.shop);
			holder.good = (TextView) convertView.findViewById(R.id.good);
			holder.grid_pic = (NoScrollGridView) convertView.findViewById(R.id.grid_pic);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null bean leaves a recycled row showing whatever it held before.
		if(bean != null){
			holder.nickname.setText(bean.getNickName());
			holder.addr.setText(bean.getPosition());
			holder.comment.setText(bean.getComment());
			holder.shop.setText(bean.getShopName());
			holder.shop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tap does nothing when the post has no shop name; otherwise the shop id
					// is passed as a String under "shop_id".
					if (bean.getShopName() != null) {
						Intent intent = new Intent();
						intent.setClass (context, ShopDetailActivity.class);
						Bundle bundle = new Bundle();  
						bundle.putString("shop_id", "" + bean.getShopId());
						intent.putExtras(bundle); 
						context.startActivity(intent);
					}
				}
			});
			holder.grade.setText(bean.getGradeName());
			holder.good.setText(bean.getPraiseNum().toString());
			// 0 means not praised and shows ico_good; any other value, including the 22 that
			// GetgoodTask sets, shows ico_good_2. setBounds is required because
			// setCompoundDrawables draws a drawable only at the bounds it already has.
			if (bean.getIsPraised() == 0) {
				Drawable ico_good = context.getResources().getDrawable(R.drawable.ico_good);
				ico_good.setBounds(0, 0, ico_good.getMinimumWidth(), ico_good.getMinimumHeight());
				holder.good.setCompoundDrawables(ico_good, null, null, null);
			}else {
				Drawable ico_good_2 = context.getResources().getDrawable(R.drawable.ico_good_2);
				ico_good_2.setBounds(0, 0, ico_good_2.getMinimumWidth(), ico_good_2.getMinimumHeight());
				holder.good.setCompoundDrawables(ico_good_2, null, null, null);
			};
			// The row position is captured so GetgoodTask can write the updated bean back to the
			// same slot.
			final Integer poi = position;
			holder.good.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					if (CatchApplication.getUser_2() == null) {
						ToastUtil.toast("请先登录");
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent); // 启动Activity
						return;
					}
					// Praising requires a logged-in user; the post id is sent as a String.
					new GetgoodTask (bean, poi).execute(bean.getId() + "");
				}
			});
			ImageLoader.getInstance().displayImage(bean.getFullAvatar(), holder.pic, ImageLoaderUtil.smallIconPicOption);
			// stime is seconds since creation, with createTime taken as epoch seconds. For
			// example, 5400 s gives 90 minutes, which fails the first branch, and 5400/3600 = 1
			// gives "1小时前". From 24 hours on, the date is shown as yyyy-MM-dd, with createTime
			// multiplied by 1000 to get milliseconds.
			int stime = (int) (System.currentTimeMillis() / 1000) - bean.getCreateTime();
			if(stime/60 < 60 && stime/60 >= 0){
				holder.time.setText(stime/60 + "分钟前");
			}else if(stime/60/60 >= 1 && stime/60/60 < 24){
				holder.time.setText(stime/60/60 + "小时前");
			}else if (stime/60/60 >= 24) {
				Date date=new Date(bean.getCreateTime() * 1000l);
		        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		        String dateString = formatter.format(date);
		        holder.time.setText(dateString);
			}
			holder.grid_pic.setAdapter(new NoScrollGridAdapter(context, bean.getImgList()));
			final ArrayList<ImgList> imglist = bean.getImgList();
			// An empty image list hides the grid; otherwise the grid is made visible again, since
			// a recycled row may have hidden it.
			if (imglist.size() == 0) {
				holder.grid_pic.setVisibility(View.GONE);
			}
			else {
				holder.grid_pic.setVisibility(View.VISIBLE);
				holder.grid_pic.setAdapter(new NoScrollGridAdapter(context, imglist));
			}
			holder.grid_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View imgView,
						int position, long id) {
					// Every image URL of the post is collected, and the tapped grid index is sent
					// as "pos" so the album opens at that image.
					ArrayList<String> imageUrls = new ArrayList<String>();
					for(int i = 0;i < imglist.size();i++){
						L.d("imageUrls:"+imglist.get(i).getFullPicUrl());
						imageUrls.add(imglist.get(i).getFullPicUrl());
					}
					Intent intent = new Intent(context, AlbumFullScreenActivity.class);
					intent.putExtra("piclist", imageUrls);
					intent.putExtra("pos", position);
					context.startActivity(intent);
				}
			});
		};
		return convertView;
	}

	class ViewHolder {
		TextView nickname;
		TextView addr;
		CircleImageView pic;
		TextView time;
		TextView comment;
		TextView shop;
		TextView grade;
		TextView good;
		TextView com;
		GridView grid_pic;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Toggles the praise on one post. The server's success message decides which way the local
	 * bean changes, then the row is redrawn.
	 */
	class GetgoodTask extends AsyncTask<String, Integer, Result>{
		
		private TalentShowBean bean;
		private Integer position;
		
		
		public GetgoodTask(TalentShowBean bean, Integer position) {
			this.bean = bean;
			this.position = position;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(String... arg0) {
			Result result = null;
			try {
				result = APIClient.Getpraise(arg0[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			
			if(result != null){
				if(result.getResult() == Result.RESULT_SUCCESS){
					ToastUtil.toast(result.getMsg());
					// A success message equal to "点赞成功！" counts as praise added: the flag becomes
					// nonzero and the count goes up by one. Any other success message counts as
					// praise removed: the flag becomes 0 and the count goes down by one.
					if (result.getMsg().equals("点赞成功！")) {
						bean.setIsPraised (22);
						bean.setPraiseNum (bean.getPraiseNum() + 1);
						list.set(position, bean);
						notifyDataSetChanged();
					}else {
						bean.setIsPraised (0);
						bean.setPraiseNum (bean.getPraiseNum() - 1);
						list.set(position, bean);
						notifyDataSetChanged();
					}
				}else{
					ToastUtil.toast(result.getMsg());
				}
			}else{
				// A null result comes from an exception in doInBackground.
				ToastUtil.toast("网络异常");
			}
		}
	}

}
