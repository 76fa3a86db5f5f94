/*
 * Runs the personal-center screen: it shows either a logged-out state or the current user's
 * profile, counters and points, and routes each tapped entry to its activity. onCreate points the
 * shared UploadPicUtil path and tempfile at one cache file and registers a broadcast receiver.
 * onResume and that broadcast both call updateUserInfo, which starts GetUserTask and GetMyCount
 * when a user exists. Changing the avatar runs as a chain: the logo click opens a chooser, then
 * camera (request 1) or gallery (request 2), then crop (request 3) into tempfile. A background
 * task then shrinks that file and uploadPhoto sends it.
 */
package com.jallario.igisfirst.fragment.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.PullListActivity;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.MyCount;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.more.GameBackGroundActivity;
import com.jallario.igisfirst.more.MoreActivity;
import com.jallario.igisfirst.show.MyShowListActivity;
import com.jallario.igisfirst.user.MyFavPullListActivity;
import com.jallario.igisfirst.user.MyPointActivity;
import com.jallario.igisfirst.user.PersonActivity;
import com.jallario.igisfirst.user.UploadPicTask;
import com.jallario.igisfirst.user.UserPkgListActivity;
import com.jallario.igisfirst.user.UserRewardActivity;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.user.login.RegisterCodeActivity;
import com.jallario.igisfirst.util.CacheCopyUtil;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ActivityUtil;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CacheImageUtils;
import com.dortanor.library.utils.IntentUtil;
import com.dortanor.library.utils.PictureUtil;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.utils.UploadPicUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SelfFragment extends BaseFragment implements View.OnClickListener {

	private View victory_layout;
	private View fav_layout;
	private View signup_layout;
	private View pkg_layout;
	private View more_layout;
	
	private TextView victory_num;
	private View show_layout;
	private View point_layout;
	private TextView fav_num;
	private TextView signup_num;
	private TextView pkg_num;
	private TextView grade;
	private TextView user_win;
	private ImageView user_logo;
	private TextView btn_login;
	private TextView btn_register;
	private TextView user_momo;
	private TextView show_num;
	
	private TextView txt_point;
	
	/**
	 * Camera output, crop source and crop target all use this one file; onCreate sets it to the
	 * same path as UploadPicUtil.filename.
	 */
	private File tempfile;
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // This branch sits outside the data null check because the camera writes the photo to
		  // tempfile through EXTRA_OUTPUT instead of returning it in data.
		  if(requestCode == 1 && resultCode == Activity.RESULT_OK){//拍照
			   //剪切
			   Intent intent = IntentUtil.startPhotoZoom(Uri.fromFile(tempfile), Uri.fromFile(tempfile), 7,6,210,180);
			   startActivityForResult(intent, 3);
		  }
		  // Gallery and crop results are handled only when data is non-null.
		  if (data != null) {
			  if(requestCode ==2){//从图库
				   Uri uri = data.getData();
				   //剪切
				   Intent intent = IntentUtil.startPhotoZoom(uri, Uri.fromFile(tempfile), 7,6,210,180);
				   startActivityForResult(intent, 3);
			  }
			  if(requestCode ==3){
			      // The resize and upload start only when the crop left a file behind.
			      if(tempfile.exists()){
			    	  new CommonAsyncTask<Result>(context) {
				    	  @Override
				    	  public Result onDoInBackgroup() {
				    		  //将sdcard的图片缩小
				    		  FileInputStream fis = null;
				    		  FileOutputStream fos = null;
				    		  try {
				    			  // UploadPicUtil.filename is the same path as tempfile, so this
				    			  // reads the cropped image.
				    			  fis = new FileInputStream(UploadPicUtil.filename);
				    			  BitmapFactory.Options options = new BitmapFactory.Options();
					    		  // Decoding at a quarter of the width and height keeps memory
					    		  // low; an 840x720 crop decodes to 210x180 before the 160x160
					    		  // scaling.
					    		  options.inSampleSize = 4; //宽高为原始的四分之一
					    		  Bitmap bitmap = BitmapFactory.decodeStream(fis,null,options);
					    		  // If decoding fails, the finally block still closes the stream,
					    		  // and onAfterDoInBackgroup still runs with null.
					    		  if(bitmap == null){
					    			  return null;
					    		  }
					    		  Bitmap smallBitmap = PictureUtil.zoomImage(bitmap, 160, 160);
					    		  bitmap.recycle();
					    		  // The smaller JPEG overwrites the cropped file, so the later
					    		  // upload of tempfile sends the reduced image.
					    		  fos = new FileOutputStream(UploadPicUtil.filename);
					    		  smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); //100%品质
					    		  smallBitmap.recycle();
				    		  } catch (FileNotFoundException e) {
				    			  e.printStackTrace();
				    		  } finally {
				    			  if(fis!=null){
				    				  try{
				    					  fis.close();
				    				  }catch(IOException e){
				    					  e.printStackTrace();
				    				  }
				    			  }
				    			  if(fos!=null){
				    				  try{
				    					  fos.close();
				    				  }catch(IOException e){
				    					  e.printStackTrace();
				    				  }
				    			  }
				    		  }
				    		  // Every path returns null; the result is ignored and only completion
				    		  // matters.
				    		  return null;
				    	  }
				    	  @Override
				    	  public void onAfterDoInBackgroup(Result result) {
				    		  // The upload waits until the background resize has finished writing
				    		  // the file.
				    		  uploadPhoto(); //小图片上传
				    	  }
				      }.execute();	    
			      }   
			  }	   
		  }	  
	}
	
	/*
	 * 照片显示在客户端上
	 */
	private void uploadPhoto() {
		// With no logged-in user nothing is uploaded, and the temp file is left in place.
		User user = CatchApplication.getUser_2();
		if(user!=null){
			// The task sends tempfile under the current user's id; the two listener methods are
			// its only callbacks here.
			new UploadPicTask(context, R.string.uploading_pic, tempfile, user.getId(), new UploadPicTask.UploadPicListener() {
				@Override
				public void onSuccess() {
					// The user is read again after success so the avatar URL comes from the
					// current stored user.
					User mus = CatchApplication.getUser_2();
					String imageInfo =mus.getFullAvatar();
					CacheImageUtils.setCacheImage(user_logo,imageInfo,R.drawable.small_logo,1,new AsyncImageLoader(context));//显示小图片
					// The temp file is deleted only after a successful upload.
					PictureUtil.deleteTempFile(UploadPicUtil.filename);
				}
				@Override
				public void onError() {
				}
			}).execute();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// These are static fields on UploadPicUtil, so fileExit and the resize task work on the
		// path set here.
		UploadPicUtil.docment = CacheCopyUtil.getCacheDoc(context);
		UploadPicUtil.filename = UploadPicUtil.docment+"test.jpeg";
		tempfile = new File(UploadPicUtil.filename);
		//注册广播,用于更新个人中心的信息
		getActivity().registerReceiver(update_user, new IntentFilter("com.jallario.iGrabFirst.intent.action.INTENT_UPDATE_USERINDO"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_self, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		View top_layout = view.findViewById(R.id.top_layout);
		ImageButton btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		btn_back.setVisibility(View.INVISIBLE);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.text_self_title);
		
		victory_layout = view.findViewById(R.id.victory_layout);
		fav_layout = view.findViewById(R.id.fav_layout);
		signup_layout = view.findViewById(R.id.signup_layout);
		pkg_layout = view.findViewById(R.id.pkg_layout);
		more_layout = view.findViewById(R.id.more_layout);
		victory_num = (TextView) view.findViewById(R.id.victory_num);
		show_layout = view.findViewById(R.id.show_layout);
		point_layout = view.findViewById(R.id.point_layout);
		fav_num = (TextView) view.findViewById(R.id.fav_num);
		show_num = (TextView) view.findViewById(R.id.show_num);
		signup_num = (TextView) view.findViewById(R.id.signup_num);
		pkg_num = (TextView) view.findViewById(R.id.pkg_num);
		grade = (TextView) view.findViewById(R.id.grade);
		user_win = (TextView) view.findViewById(R.id.user_win);
		user_logo = (ImageView) view.findViewById(R.id.user_logo);
		
		btn_login = (TextView) view.findViewById(R.id.btn_login);
		btn_register = (TextView) view.findViewById(R.id.btn_register);
		user_momo = (TextView) view.findViewById(R.id.user_momo);
		txt_point = (TextView)view.findViewById(R.id.txt_point);
		
		user_logo.setOnClickListener(this);
		top_layout.setOnClickListener(this);
		pkg_layout.setOnClickListener(this);;
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		victory_layout.setOnClickListener(this);
		fav_layout.setOnClickListener(this);
		signup_layout.setOnClickListener(this);
		more_layout.setOnClickListener(this);;
		show_layout.setOnClickListener(this);
		point_layout.setOnClickListener(this);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; both use the fragment lifecycle rather than the
		// view lifecycle.
		getActivity().unregisterReceiver(update_user);
	}
	
	/**
	 * Refreshes the screen whenever the update action is broadcast, in addition to the refresh in
	 * onResume.
	 */
	private BroadcastReceiver update_user = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUserInfo();
		}
	};
	
	/**
	 * The stored user decides between two display states; the server data is then refreshed
	 * asynchronously in the logged-in branch.
	 */
	private void updateUserInfo(){
		User user = CatchApplication.getUser_2();
		if(null==user){
			btn_login.setVisibility(View.VISIBLE);
			btn_register.setVisibility(View.VISIBLE);
			user_momo.setText("");
			user_momo.setVisibility(View.GONE);
			grade.setVisibility(View.GONE);
			user_win.setVisibility(View.GONE);
			// A null URL leaves the default avatar in the logo view.
			CacheImageUtils.setCacheImage(user_logo, null, R.drawable.default_avatar, 1, mAil);
			victory_num.setVisibility(View.GONE);
			fav_num.setVisibility(View.GONE);
			signup_num.setVisibility(View.GONE);
			pkg_num.setVisibility(View.GONE);
			show_num.setVisibility(View.GONE);
			// The points label is shown again only when GetMyCount succeeds.
			txt_point.setVisibility(View.GONE);
		}else{
			btn_login.setVisibility(View.GONE);
			btn_register.setVisibility(View.GONE);
			user_momo.setText(user.getNickname());
			TextShowUtil.setText(grade, user.getgradeName());
			Log.e("TAG", "用户的等级为:"+user.getgradeName());
			user_momo.setVisibility(View.VISIBLE);
			grade.setVisibility(View.VISIBLE);
			user_win.setVisibility(View.VISIBLE);
			CacheImageUtils.setCacheImage(user_logo, user.getFullAvatar(), R.drawable.default_avatar, 1, mAil);
			
			//make the line can't be long
			RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams)user_momo.getLayoutParams();
			// The nickname width is the screen width minus TextShowUtil.Dp2Px of this fixed
			// margin.
			int rightMargin = 237;
			titleLp.width = ((CatchApplication)context.getApplicationContext()).getScreenWidth()-TextShowUtil.Dp2Px(context, rightMargin);
			user_momo.setLayoutParams(titleLp);
			
			// Both tasks start on each refresh, so every resume and every broadcast makes two
			// network calls.
			new GetUserTask().execute();
			new GetMyCount(context).execute();
		}
	}
	
	@Override
	public void setStatTag() {
		// StatService_Tag is inherited from BaseFragment and is set here from a string resource.
		StatService_Tag = getResources().getString(R.string.tag_self);
	}

	@Override
	public void onClick(View v) { 
		// The helpers overwrite their own copy of this argument, so the null passed in is never
		// used.
		Intent intent = null;
		//点击事件
		switch(v.getId()){
		case R.id.top_layout: //个人信息
			changeIntent(intent, PersonActivity.class);
			break;
		case R.id.btn_login: //登录   个人中心主界面的登录
			intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			break;
		// A tap on the avatar sends logged-out users to login; logged-in users get the
		// photo-source dialog.
		case R.id.user_logo:
			User user = CatchApplication.getUser_2();
			if (user == null) {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				break;
			}
			View loadView = LayoutInflater.from(context).inflate(R.layout.dialog_chose_game_bg, null);
			showChoseCancleDialog(context,tempfile,getString(R.string.text_chose_picture_msg),loadView,true);
			break;
		case R.id.btn_register: //注册
			intent = new Intent(context, RegisterCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.victory_layout: //战绩
			changeIntent(intent, UserRewardActivity.class);
			break;
		case R.id.fav_layout: //收藏
			changeIntent(intent, MyFavPullListActivity.class);
			break;
		case R.id.signup_layout: //报名
			// Opens the list with extra type=4 after the login check.
			changeIntentWithExtra(intent, PullListActivity.class,"type",4);
			break;
		case R.id.show_layout://晒一晒
			if (CatchApplication.getUser_2() == null) {
				ToastUtil.toast("请先登录");
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				break;
			}
			intent = new Intent(context, MyShowListActivity.class);
			startActivity(intent);
			break;
		case R.id.pkg_layout://钱包
			if (CatchApplication.getUser_2() == null) {
				ToastUtil.toast("请先登录");
				intent = new Intent(getActivity(), LoginActivity.class);
				// Unlike the other login redirects, the wallet entry passes type=1 to
				// LoginActivity.
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			}
			intent = new Intent(context, UserPkgListActivity.class);
			startActivity(intent);
			break;		
		case R.id.point_layout://积分商城
			if (CatchApplication.getUser_2() == null) {
				ToastUtil.toast("请先登录");
				intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
				break;
			}
			intent = new Intent(context, MyPointActivity.class);
			startActivity(intent);
			break;
		case R.id.more_layout://更多
			intent = new Intent(context, MoreActivity.class);
			startActivity(intent);
			break;
			
		case R.id.excise:	
			intent = new Intent(context,GameBackGroundActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Loads the per-user counters and updates the counter labels after the call completes.
	 */
	class GetMyCount extends CommonAsyncTask<Result<MyCount>> {

		public GetMyCount(Context context) {
			super(context);
		}

		@Override
		public void onAfterDoInBackgroup(Result<MyCount> res) {
			// A null result or null data takes the else branch; that hides the counters but leaves
			// txt_point as it was.
			if(res!=null&&res.getData()!=null){
				MyCount mc = res.getData();
				victory_num.setText(mc.getRewardCount());
				fav_num.setText(mc.getFavorites());
				signup_num.setText(mc.getApplyCount());
				pkg_num.setText(mc.getPacketCount());
				show_num.setText(mc.getShowCount());
				// This is the only place in the file that makes txt_point visible again after the
				// logged-out branch hid it.
				txt_point.setVisibility(View.VISIBLE);
				show_num.setVisibility(View.VISIBLE);
				victory_num.setVisibility(View.VISIBLE);
				fav_num.setVisibility(View.VISIBLE);
				signup_num.setVisibility(View.VISIBLE);
				pkg_num.setVisibility(View.VISIBLE);
			}else{
				victory_num.setVisibility(View.GONE);
				fav_num.setVisibility(View.GONE);
				signup_num.setVisibility(View.GONE);
				pkg_num.setVisibility(View.GONE);
				show_num.setVisibility(View.GONE);
			}
		}

		@Override
		public Result<MyCount> onDoInBackgroup() {
			Result<MyCount> result = null;
			try {
				// Only UnsupportedEncodingException is caught; in that case result stays null and
				// the counters are hidden.
				result = APIClient.getMycounts();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
	}
	
	//弹出选择照片对话框
	public void showChoseCancleDialog(final Context context, final File tempfile, String title,View contentView,final boolean canCancle){
		// The dialog opens only if UploadPicUtil.fileExit passes; otherwise the same SD-card error
		// toast appears.
		if(UploadPicUtil.fileExit()){
			ActivityUtil.showPhotoChooseDialog(context, title, contentView, canCancle, new ActivityUtil.PhotoDialogViewOnChooseListener() {
				@Override
				public void choosePhoto(View v) {
					// The camera needs a target file for EXTRA_OUTPUT; without one an error toast
					// is shown instead.
					if(tempfile!=null){
						Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempfile));
						// Request code 1 comes back to onActivityResult, which starts the crop.
						startActivityForResult(cameraintent, 1);
					}else{
						Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void chooseAlbum(View v) {
					Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
					intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					// Request code 2 returns the picked image URI in data, which onActivityResult
					// sends to the crop.
					startActivityForResult(intentFromGallery, 2);
				}
			});
		}else{
			Toast.makeText(context,R.string.sdcard_error,Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Login gate shared by several entries: with no user it opens LoginActivity, otherwise it
	 * opens cls, and a null cls does nothing.
	 */
	private void changeIntent(Intent intent, Class<?> cls) {
		User user = CatchApplication.getUser_2();
		if (user == null) {
			intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			return;
		}

		if (null != cls) {
			intent = new Intent(context, cls);
			startActivity(intent);
		}
	}

	/**
	 * Same gate as changeIntent, but it adds one int extra under key; the signup entry passes
	 * "type" and 4.
	 */
	private void changeIntentWithExtra(Intent intent, Class<?> cls,String key,int type) {
		User user = CatchApplication.getUser_2();
		if (user == null) {
			intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			return;
		}
		if (null != cls) {
			intent = new Intent(context, cls);
			intent.putExtra(key, type);
			startActivity(intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws on every return to the screen, so logins or logouts made in other activities
		// show here.
		updateUserInfo();
	}
	
	/**
	 * Fetches the user from the server, stores it in CatchApplication, and shows the refreshed
	 * points.
	 */
	class GetUserTask extends AsyncTask<String, Integer, Result<User>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Result<User> doInBackground(String... params) {
			Result<User> result = null;
			try {
				// Any exception is swallowed and leaves result null, which onPostExecute reports
				// as a network error.
				result  = APIClient.getUser();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if(null!=result){
				// A result code of 1 means success; any other code shows the same network error
				// toast as a null result.
				if(result.getResult()==1){
					CatchApplication.setUser(result.getData());
					// The points are read back through getUser_2, so they reflect the user just
					// stored by setUser.
					txt_point.setText(CatchApplication.getUser_2().getPoint());
				}else{
					ToastUtil.toast("网络异常,请重试");
				}
			}else{
				ToastUtil.toast("网络异常,请重试");
			}
		}
	} 
	
}
