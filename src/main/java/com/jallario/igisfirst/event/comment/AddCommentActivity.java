/*
 * Lets the user rate and comment on a reward, with optional anonymity and up to nine attached
 * photos. initData reads the UserReward intent extra and fetches fresh detail on a background
 * task; refreshUI then shows its event, and the screen closes if the event or shop is missing.
 * Photo paths collect in the application's sdBitmap list. loading() compresses each one and
 * uploads it on its own HandlerThread, and each success adds a bitmap to listmap and an id to
 * image_id, which feed the grid and image_add. Sending posts the text, score, ids, anonymity flag
 * and image_add, opens CommentStateActivity, then cleanRoom empties the shared lists and static
 * fields, which would otherwise outlive this screen.
 */
package com.jallario.igisfirst.event.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.util.ImageLoaderUtil;
import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.CommentPic;
import com.jallario.igisfirst.bean.CommentSec;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.event.AlbumPicActivity;
import com.jallario.igisfirst.event.PhotoActivity;
import com.jallario.igisfirst.view.Switch;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ActivityUtil;
import com.dortanor.library.utils.FileUtil;
import com.dortanor.library.utils.PictureUtil;
import com.dortanor.library.utils.TextUtil;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.utils.UploadPicUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class AddCommentActivity extends BaseFrontActivity implements
		android.view.View.OnClickListener {
	/**
	 * Intent extra key under which a Serializable UserReward must be passed in; initData reads it.
	 */
	public static final String INTNET_USERREWARD = "user_reward";
	private Event event;
	private Shop shop;
	/**
	 * Whole-star rating; 0 means no rating yet, and onClick refuses to send while it stays 0.
	 */
	private int score;
	private TextView event_content;
	private TextView event_title;
	private UserReward userReward;
	private String reward_id;
	private ImageView event_pic;
	private EditText content_text;
	/**
	 * Joined upload ids sent with the comment; static, so it survives the activity until cleanRoom
	 * resets it.
	 */
	public static String image_add = "";
	private TextView btn_send;
    public static String content;
	/**
	 * Set to 2 when the switch is on and 1 when it is off; it keeps its default 0 until the switch
	 * listener runs.
	 */
	private int anonymous; // 是否匿名

	private Switch switch_push;
	private RatingBar ratingstar;
	private TextView text_num;
	private int selectionStart;
	private int selectionEnd;
	/**
	 * Maximum comment length; the counter shows this minus the current length.
	 */
	private int bignumber = 1000;
	/**
	 * Latest text seen by onTextChanged, checked against the limit in afterTextChanged.
	 */
	private CharSequence temp;
	private TextView title;
	private Context context;
	private CommentPic commentpic;

	GridView gridView;
	CatchApplication application;

	public static String image_str;
	UploadAdapter adapter;
	private String path = "";
	private File tempfile;

	/**
	 * One "add photo" cell shown after the uploaded bitmaps; its length locates that cell in the
	 * grid.
	 */
	private Integer[] imageLoader = { R.drawable.pic_add_photo1 };

    @Override
    public void prepareCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_comment);
        context = this;
        application = (CatchApplication) this.getApplication();
        application.setUploadType(1);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// UploadPicUtil.act_bool is a static flag. When it is false, pending photos are processed
		// on return to this screen, and it is set back to true so the next restart skips this;
		// loading() passes over photos it has already compressed.
		if (UploadPicUtil.act_bool == false) {
			loading();
			UploadPicUtil.act_bool = true;
		}
	}

	/**
	 * Deletes only files whose names contain ".JPEG", the compressed copies made by loading(). The
	 * check is case-sensitive, so camera captures ending in ".jpg" are kept. If listFiles()
	 * returns null, the loop throws and the catch swallows it.
	 */
	void deleteTmpFile() {
		try {
			File file = new File(FileUtil.docment);
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] fs = file.listFiles();
					for (int i = 0; i < fs.length; i++) {
						if (fs[i].getName().contains(".JPEG")) {
							L.d("删除临时文件:" + fs[i].getName());
							fs[i].delete();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every exit path (back button, back key, successful send) goes through here, because listmap,
	 * sdBitmap and image_id live on the Application object and would otherwise carry into the next
	 * comment screen.
	 */
	public void cleanRoom() {
		application.getListmap().clear();
		application.getSdBitmap().clear();
		application.getImage_id().clear();
		deleteTmpFile();
		image_add = "";
		finish();
	}

	@Override
	public void onBackPressed() {
		cleanRoom();
		super.onBackPressed();
	}

	@Override
	public void initData() {
		userReward = (UserReward) getIntent().getSerializableExtra(
                INTNET_USERREWARD);
		// Only the id of the passed reward is used; RewardDetailTask reloads the full object by
		// this id and replaces userReward.
		reward_id = userReward.getId();
		// Reads content_text, so initView must already have run.
		content = content_text.getText().toString();
		new RewardDetailTask(this).execute();
	}

	@Override
	public void initView() {
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.comment_reward);
		btn_send = (TextView) findViewById(R.id.btn_right);
		text_num = (TextView) findViewById(R.id.text_num);
		btn_send.setText(R.string.comment_send);

		event_title = (TextView) findViewById(R.id.event_titles);
		event_content = (TextView) findViewById(R.id.event_tip);
		event_pic = (ImageView) findViewById(R.id.event_pic);

		btn_send.setOnClickListener(this);
		btn_send.setOnClickListener(this);

		content_text = (EditText) findViewById(R.id.evaluation_text);

		content_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example with limit 1000: typing the 1001st character first shows -1. Because
				// temp has 1001 characters, the character before the cursor is removed and the
				// text is set again. That setText fires this watcher again, and the counter
				// becomes 0.
				int number = bignumber - s.length();
				text_num.setText("" + number);
				selectionStart = content_text.getSelectionStart();
				selectionEnd = content_text.getSelectionEnd();
				if (temp.length() > bignumber) {

					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content_text.setText(s);
					content_text.setSelection(tempSelection);
				}
			}
		});

		gridView = (GridView) findViewById(R.id.grid_pic);
		switch_push = (Switch) findViewById(R.id.switch_hide_name);
		switch_push.setChecked(false);
		switch_push
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(Switch buttonView,
							boolean isChecked) {
						try {
							if (isChecked) {
								anonymous = 2;
							} else {
								anonymous = 1;
							}
						} catch (Exception e) {
						}
					}
				});

		ratingstar = (RatingBar) findViewById(R.id.evaluation_ratingbar);
		ratingstar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingstar.setRating(rating);
						// The cast truncates, so a rating of 3.5 becomes 3.
						score = (int) rating;
					}
				});

		adapter = new UploadAdapter(this, imageLoader,
				application.getListmap(), application);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With two uploaded bitmaps and one add cell, positions 0 and 1 open PhotoActivity
				// with their index as "ID". Position 2 equals 2 + 1 - 1, so it opens the photo
				// source chooser.
				if (position == application.getListmap().size()
						+ imageLoader.length - 1) {
					View contentView = LayoutInflater.from(context).inflate(
							R.layout.dialog_chose_game_bg, null);
					showChoseCancleDialog(context,
							getString(R.string.text_chose_picture_msg),
							contentView, true);
				} else {
					Intent intent = new Intent(AddCommentActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);

				}
			}
		});
	}

	public void showChoseCancleDialog(Context context, String title,
			View contentView, boolean iscancle) {
		// The chooser is offered only when FileUtil.fileExit() is true; otherwise a storage error
		// toast is shown.
		if (FileUtil.fileExit()) {
			ActivityUtil
					.showPhotoChooseDialog(
							context,
							title,
							contentView,
							iscancle,
							new ActivityUtil.PhotoDialogViewOnChooseListener() {

								@Override
								public void choosePhoto(View view) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes into a file named by the current time in
									// milliseconds. Its path is kept in the field so
									// onActivityResult can queue it under request code 1.
									tempfile = new File(
											FileUtil.docment,
											String.valueOf(System
													.currentTimeMillis())
													+ ".jpg");
									path = tempfile.getPath();
									Log.i("test", path);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(tempfile));
									startActivityForResult(intent, 1);
								}

								@Override
								public void chooseAlbum(View view) {
									// Started without a request code, so photos picked here are
									// never seen by onActivityResult.
									Intent intent = new Intent(
											AddCommentActivity.this,
											AlbumPicActivity.class);
									startActivity(intent);
								}

							});
		} else {
			Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		L.d("onActivityResult");
		// -1 is Activity.RESULT_OK. A capture is queued while fewer than 9 paths exist: at size 8
		// the ninth is accepted, and at size 9 the toast refuses it.
		if (requestCode == 1 && resultCode == -1) {
			if (application.getSdBitmap().size() < 9) {
				application.getSdBitmap().add(path);
				loading();
			} else {
				ToastUtil.toast("最多只能上传9张图片");
			}
		}
	}

	/**
	 * Each path maps to a compressed copy named after it, e.g. "/a/123.jpg" gives docment +
	 * "/123.JPEG". If that file already exists the photo is skipped, so running this again after a
	 * new capture or a restart uploads only new photos; a failed upload deletes its copy, so that
	 * photo is sent again. Each new photo gets its own HandlerThread to run the upload, which quits
	 * once the upload has answered.
	 */
	public void loading() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < application.getSdBitmap().size(); i++) {
					try {
						String sdPath = (String) application.getSdBitmap().get(i);
						Log.i("test", sdPath);
						String filaname = sdPath.substring(
								sdPath.lastIndexOf("/") + 1,
								sdPath.lastIndexOf("."));
						L.d("filaname:" + filaname);
						String imagepath = FileUtil.docment + "/" + filaname
								+ ".JPEG";
						L.d("imagepath:" + imagepath);
						File tmp = new File(imagepath);
						if (tmp.exists()) {
							L.d("图片已存在:" + imagepath);
						} else {
							// 等比例压缩
							Bitmap revitionbm = PictureUtil
									.revitionImageSize(sdPath);
							// The exists() check above relies on this save producing the file at
							// imagepath; otherwise the photo would be compressed and uploaded
							// again on every run.
							FileUtil.saveBitmap(revitionbm, "" + filaname);
							Log.i("test", imagepath);
							// Sending the message to a handler bound to this thread's looper makes
							// handleMessage, and so uploadPhoto, run on the new thread. That lets
							// uploadPhoto capture this looper and quit it.
							HandlerThread handlerThread = new HandlerThread(
									"handlerThread");
							handlerThread.start();
							UploadHandler handler = new UploadHandler(
									handlerThread.getLooper());
							Message msg = handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("imgpath", imagepath);
							msg.setData(b);
							msg.sendToTarget();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Synchronized on the activity, so concurrent handler threads start their upload tasks one at
	 * a time; the lock covers only building and starting the task. The looper captured here is the
	 * calling HandlerThread's, and both callbacks quit it so that thread ends.
	 */
	public synchronized void uploadPhoto(final File uploadfile) {
		final Looper looper = Looper.myLooper();
		new UpLoadCommentPic(context, R.string.uploading_pic, "1", userReward
				.getId(), uploadfile, new UpLoadCommentPic.UploadPicListener() {
			@Override
			public void onSuccess() {
				Log.i("test", uploadfile.getPath() + "uploadfile.getPath()");
				application.getListmap().add(
						BitmapFactory.decodeFile(uploadfile.getPath()));
				commentpic = CatchApplication.getCommentPic();
				// The id taken from the shared CommentPic gets a trailing comma, so id 42 is
				// stored as "42,". Then image_add is rebuilt from the whole list.
				image_str = commentpic.getimageId() + ",";
				application.getImage_id().add(image_str);
				image_add = TextUtil.formatList(application.getImage_id());
				if (!TextUtils.isEmpty(FileUtil.docment)) {
					adapter.setDate(application.getListmap());
					adapter.notifyDataSetChanged();
				}
				Log.i("test", application.getListmap().size() + "listmap");
				Log.i("test", application.getSdBitmap().size() + "sdBitmap");
				Log.i("test", application.getImage_id().size() + "image_id");
				looper.quitSafely();
			}

			@Override
			public void onError() {
				Log.i("test", "图片上传出错");
				// Deleting the compressed copy means the next loading() pass will compress and
				// upload this photo again.
				uploadfile.delete();
				looper.quitSafely();
			}
		}).execute();
	}

	public void refreshUI() {
		// The caller closes the screen when either event or shop is still null after this runs.
		event = userReward.getEvent();
		if (event != null) {
			shop = event.getShop();
			ImageLoader.getInstance().displayImage(event.getFullCoverUrl(),
					event_pic, ImageLoaderUtil.smallIconPicOption);
			TextShowUtil.setText(event_title, event.getTitle());
			TextShowUtil.setText(event_content, event.getContent());
		}
	}

	class RewardDetailTask extends
			CommonAsyncTask<Result<UserReward>> {
		public RewardDetailTask(Context context) {
			super(context);
			this.loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result<UserReward> r) {
			// A null result (for example after the encoding error in onDoInBackgroup), a failure
			// code, or missing data all show the error toast and close the screen.
			if (null != r
					&& r.getResult() == Result.RESULT_SUCCESS
					&& null != r.getData()) {
				userReward = r.getData();
				refreshUI();
				if (event == null || shop == null) {
					ToastUtil.toast("数据有误哦！");
					finish();
				}
			} else {
				ToastUtil.toast("数据有误哦！");
				finish();
			}
		}

		@Override
		public Result<UserReward> onDoInBackgroup() {
			try {
				return APIClient.rewardDetail(reward_id);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Built with a HandlerThread's looper in loading(). The no-argument form binds to the looper
	 * of whichever thread creates it.
	 */
	class UploadHandler extends Handler {
		public UploadHandler() {
		}

		public UploadHandler(Looper mLooper) {
			super(mLooper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String path = msg.getData().getString("imgpath");
			File uploadfile = new File(path);
			uploadPhoto(uploadfile);
		}
	};

	class AddCommentBackTask extends
			CommonAsyncTask<Result<CommentSec>> {
		User user = CatchApplication.getUser_2();
		public AddCommentBackTask(Context context) {
			super(context);
			this.loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(Result<CommentSec> r) {
			// Only success has an effect. On failure the screen stays open with its text, rating
			// and photos intact.
			if (null != r
					&& r.getResult() == Result.RESULT_SUCCESS) {
				CommentSec commentsec = r.getData();
				int experience = commentsec.getExperience();
				Intent intent = new Intent(context,
						CommentStateActivity.class);
				// The rating sent with the comment and the experience value from the response are
				// passed on for CommentStateActivity to show.
				intent.putExtra("star_count", score);
				intent.putExtra("experince_count", experience);
				startActivity(intent);
				cleanRoom();
			}
		}

		@Override
		public Result<CommentSec> onDoInBackgroup() {
			try {
				// Rebuilt from image_id right before posting, so the ids sent match every upload
				// that has succeeded so far.
				image_add = TextUtil.formatList(application.getImage_id());
				L.d("image_add:" + image_add);

				return APIClient
						.addCommentback(1, shop.getId(), content_text.getText()
								.toString(), score, event.getId(), userReward
								.getId(),anonymous, image_add);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			cleanRoom();
			break;
		case R.id.btn_right:
			// Text is checked before rating, so empty text with no stars shows only the empty-text
			// toast.
			if (!TextUtils.isEmpty(content_text.getText())) {
				if (score == 0) {
					ToastUtil.toast("亲~ 给个星级评分哦");
				} else {
					new AddCommentBackTask(this).execute();
				}
			} else {
				ToastUtil.toast(R.string.text_empty_return);
			}
			break;
		default:
			break;
		}
	}

}
