/*
 * Lets the user compose a post of text, an optional location and up to nine pictures, then send
 * it. Pictures come from the camera (request code 1) or from AlbumPicActivity, and their paths
 * collect in the application's sdBitmap list. loading() scales each new path into a .JPEG copy and
 * uploads it on its own HandlerThread through UploadHandler and uploadPhoto. Each successful
 * upload adds a bitmap to listmap and an id to image_id, then rebuilds the static image_add. The
 * send button posts the text, the address label and image_add through AddShowTask, and cleanRoom
 * empties the shared lists before finishing.
 */
package com.jallario.igisfirst.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.CommentPic;
import com.jallario.igisfirst.bean.TalentShowBean;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.event.AlbumPicActivity;
import com.jallario.igisfirst.event.PhotoActivity;
import com.jallario.igisfirst.event.comment.UploadAdapter;
import com.jallario.igisfirst.user.login.LoginActivity;
import com.jallario.igisfirst.view.NoScrollGridView;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.utils.ActivityUtil;
import com.dortanor.library.utils.FileUtil;
import com.dortanor.library.utils.PictureUtil;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.dortanor.library.utils.TextUtil;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.utils.UploadPicUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * 上传达人秀界面
 * 
 */
public class AddActivity extends BaseFrontActivity implements
		View.OnClickListener, SimpleFragment.CallBack {
	/**
	 * Grid adapter over the application's listmap plus the single add cell in imageLoader;
	 * refreshed after each successful upload.
	 */
	UploadAdapter adapter;
	NoScrollGridView gridView;
	SimpleFragment exitFragment;
	// 临时文件
	private File tempfile;
	private String path = "";
	private CommentPic commentpic;
	public static String image_str;
	/**
	 * One trailing add-photo cell, so the grid shows listmap.size() + 1 items and the last
	 * position opens the picture chooser.
	 */
	private Integer[] imageLoader = { R.drawable.pic_add_photo1 };

	private ImageButton back;
	private TextView send, title, addr;
	private EditText edit;
	private Context context;
	private String tmp;// 修改前的文本
	private int cursorPos;// 光标位置
	private boolean resetText;// 是否重设文本
	/**
	 * Ensures the manual-position TextWatcher is attached once, even though the popup is rebuilt
	 * on every open.
	 */
	private boolean handWatcherAdded;

	private EditText handposition;
	private ImageView caidan;
	private int screenWidth;
	private PopupWindow popupwindow;

	TalentShowBean show;
	CatchApplication application;
	/**
	 * Static, so it outlives this activity; the back and send buttons test it for at least one
	 * uploaded picture, and cleanRoom resets it to empty.
	 */
	public static String image_add = "";
	public static String content;

	private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?" +
	 		"|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";

	/**
	 * Checked against text of three or more characters inserted into the manual position field at
	 * one time; a non-matching insert is rolled back.
	 */
	private Pattern pattern = Pattern
	 .compile("^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?" +
	 		"|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$");

	@Override
	public void prepareCreated(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_darenxiu);
		application = (CatchApplication) getApplication();
		application.setUploadType(3);
		context = this;
		screenWidth = ((CatchApplication) context.getApplicationContext())
				.getScreenWidth();
		// initData must run first, because initView reads the edit view that initData looks up.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the flag is false, pictures are reloaded on return to this screen, and the flag is
		// set back so the same restart loads only once.
		if (UploadPicUtil.act_bool == false) {
			loading();
			UploadPicUtil.act_bool = true;
		}
	}


	/**
	 * 删除发表秀临时文件夹
	 */
	void deleteTmpFile(){
		  try {
			File file_tmp = new File(FileUtil.docment);
			if (file_tmp.exists() && file_tmp.isDirectory()) {
				// A non-directory or unreadable listing makes the loop throw, which the catch
				// below only logs.
				for (File f: file_tmp.listFiles()) {
					// Only the scaled .JPEG copies are deleted; the camera's .jpg originals are
					// left in place.
					if (f.getName().contains(".JPEG")) {
						L.d("删除临时文件:"+f.getName());
						f.delete();
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 返回主界面清理所有actvity的内容
	 */
	public void cleanRoom() {
		// These lists live on the application, so they must be emptied here or the next post would
		// start with this one's pictures and ids.
		application.getListmap().clear();
		application.getSdBitmap().clear();
		application.getImage_id().clear();
		deleteTmpFile();
		image_add = "";
		finish();
	}

	@Override
	public void onBackPressed() {
		// cleanRoom already calls finish(); super then runs the default back handling as well.
		cleanRoom();
		super.onBackPressed();
	}

	@Override
	public void initView() {
		content = edit.getText().toString();
	}

	/**
	 * 初始化EditText和Button
	 */
	@Override
	public void initData() {
		exitFragment = new SimpleFragment();
		exitFragment.setCallBack(this);
		back = (ImageButton) findViewById(R.id.btn_back);
		back.setOnClickListener(this);

		send = (TextView) findViewById(R.id.btn_right);
		send.setText("发送");
		send.setTextColor(getResources().getColor(R.color.black));
		send.setOnClickListener(this);
		addr = (TextView) findViewById(R.id.showaddr);
		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) addr
				.getLayoutParams();
		// Label width is the screen width minus 25 dp and 35 px; for example, if Dp2Px returns 75
		// on a 1080 px screen, the width is 970.
		titleLp.width = screenWidth - TextShowUtil.Dp2Px(context, 25) - 35;
		addr.setLayoutParams(titleLp);
		title = (TextView) findViewById(R.id.title);
		title.setText("发布达人秀");

		edit = (EditText) findViewById(R.id.edit);
		handposition = (EditText) findViewById(R.id.handposition);

		caidan = (ImageView) findViewById(R.id.caidan);
		caidan.setOnClickListener(this);
        // 本地图片
		gridView = (NoScrollGridView) findViewById(R.id.grid_pic);
		adapter = new UploadAdapter(this, imageLoader, application.getListmap(),application);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击最后一项
				if (position == application.getListmap().size()
						+ imageLoader.length - 1) {
					// 选择获取图片方式的dialog
					View contentView = LayoutInflater.from(context).inflate(
							R.layout.dialog_chose_game_bg, null);
					showChoseCancleDialog(context,
							getString(R.string.text_chose_picture_msg),
							contentView, true);
				} else {// 跳转到图片详情界面
					Intent intent = new Intent(AddActivity.this,
							PhotoActivity.class);

					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 选择图片获取方式对话框
	 * 
	 * @param context
	 * @param content2
	 * @param contentView
	 * @param iscancle
	 *            : 是否取消按钮
	 */
	private void showChoseCancleDialog(Context context, String content2,
			View contentView, boolean iscancle) {
		// Without usable storage no temp file can be written, so the chooser is not shown.
		if (!FileUtil.fileExit()) {
			Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ActivityUtil.showPhotoChooseDialog(context, content2, contentView,
				iscancle, new ActivityUtil.PhotoDialogViewOnChooseListener() {

					@Override
					public void choosePhoto(View v) {
						Intent getImageByCamera = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						// The file is named by the current time in milliseconds so each shot gets
						// a new name in FileUtil.docment.
						tempfile = new File(FileUtil.docment, String
								.valueOf(System.currentTimeMillis())
								+ ".jpg");
						path = tempfile.getPath();

						getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tempfile));
						startActivityForResult(getImageByCamera, 1);
					}

					@Override
					public void chooseAlbum(View v) {
						Intent intent = new Intent(AddActivity.this,
								AlbumPicActivity.class);
						startActivity(intent);

					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.d("onActivityResult");
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// At most nine picture paths are kept; a tenth shot is dropped with a toast and
				// nothing is loaded.
				if (application.getSdBitmap().size() < 9) {
					application.getSdBitmap().add(path);
					loading();
				} else {
					ToastUtil.toast("最多只能上传9张图片");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载图片进集合
	 */
	public void loading() {
		// 填充截取过的bitmap
		new Thread(new Runnable() {
			@Override
			public void run() {
				String imagepath;
				// The list size is read on each pass, so paths added while this runs are also
				// visited.
				for (int i = 0; i < (application.getSdBitmap().size()); i++) {
					try {
						final String sdPath = application.getSdBitmap().get(i);
						Log.i("test", sdPath);
						// Takes the name between the last slash and the last dot, so
						// ".../12345.jpg" gives "12345" and the copy "docment/12345.JPEG".
						String filaname = sdPath.substring(sdPath.lastIndexOf("/") + 1, sdPath.lastIndexOf("."));
						L.d("filaname:" + filaname);
						imagepath = FileUtil.docment + "/"+filaname + ".JPEG";
						L.d("imagepath:" + imagepath);
						File tmp = new File(imagepath);
						// loading walks the whole sdBitmap list on every call. An existing .JPEG
						// copy marks a picture that was already scaled and sent, so skipping it
						// keeps earlier pictures from being uploaded again. A failed upload
						// deletes its copy, so that picture is sent again.
						if (tmp.exists()) {
							L.d("图片已存在:"+ imagepath);
						}
						else {
							Bitmap revitionbm = PictureUtil.revitionImageSize(sdPath);
							// The check above expects this saved copy to exist at imagepath on
							// later passes.
							FileUtil.saveBitmap(revitionbm, filaname + "");
							Log.i("test", imagepath);
							// Each new picture gets its own looper thread, which quits once the
							// upload has answered (its loading dialog is dismissed through that
							// looper). The upload is started from that thread's Handler rather
							// than from this worker thread.
							HandlerThread handlerThread = new HandlerThread(
									"handlerThread");
							handlerThread.start();
							UploadHandler handler = new UploadHandler(handlerThread.getLooper());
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
	 * Runs on the looper thread passed in, reading the copy's path from the message bundle and
	 * starting its upload there.
	 */
	class UploadHandler extends Handler {

		public UploadHandler() {
		}

		public UploadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String path = msg.getData().getString("imgpath");

			File uploadfile = new File(path);
			uploadPhoto(uploadfile);
		}
	}

	/**
	 * Called from UploadHandler, so myLooper() is that upload's own HandlerThread looper, which
	 * each callback quits to end the thread.
	 */
	public synchronized void uploadPhoto(final File uploadfile) {
		final Looper looper = Looper.myLooper();
		new UploadShowPic(context, R.string.uploading_pic, uploadfile,
				new UploadShowPic.UploadPicListener() {
					@Override
					public void onSuccess() {
						application.getListmap().add(
								BitmapFactory.decodeFile(uploadfile.getPath()));

						// The id of the picture just uploaded is taken from the application,
						// stored with a trailing comma, and the whole id list is reformatted into
						// image_add.
						commentpic = CatchApplication.getCommentPic();
						// 把图片id添加到集合中，然后加入到逗号字符串,最后加到addshow参数
						image_str = commentpic.getimageId() + ",";
						application.getImage_id().add(image_str);
						image_add = TextUtil.formatList(application.getImage_id());

						if (!TextUtils.isEmpty(FileUtil.docment)) {
							adapter.setDate(application.getListmap());
							adapter.notifyDataSetChanged();
						}
						looper.quitSafely();
					}

					@Override
					public void onError() {
						Log.i("test", "图片上传出错");
						// Deleting the scaled copy makes the next loading() pass scale and upload
						// this picture again.
						uploadfile.delete();
						looper.quitSafely();
					}
				}).execute();
	}

	/**
	 * 点击返回弹出框，点击发送验证登录
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.caidan:
			// The popup is rebuilt on every opening, so each opening gets fresh listeners over the
			// same views.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView();
				popupwindow.showAsDropDown(v, -200, 10 + 7);
			}
			break;
		case R.id.btn_back:
			// Nothing uploaded yet means nothing to lose, so the screen closes at once; otherwise
			// the confirm dialog leads to setEnsure.
			if (TextUtils.isEmpty(image_add.toString())) {
				cleanRoom();
			} else {
				try {
					// Stops a second tap from adding the dialog fragment while it is already
					// shown.
					if (!exitFragment.isAdded()) {
						exitFragment.setMessageStr(
								getString(R.string.text_remind),
								getString(R.string.text_add_exit),
								getString(R.string.text_exit_ensure),
								getString(R.string.text_exit_cancle));
						exitFragment.show(getSupportFragmentManager(),
								"ExitDialog");
					}
				} catch (Exception e) {
				}

			}
			break;
		case R.id.btn_right:
			if (CatchApplication.getUser_2() == null) {
				ToastUtil.toast("请先登录");
				Intent intent = new Intent(AddActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			} else {
				// Sending needs at least one uploaded picture id; text alone is refused with a
				// toast.
				if (!TextUtils.isEmpty(image_add.toString()))
					new AddShowTask(this).execute();
				else {
					ToastUtil.toast(R.string.text_empty_show);
				}
			}
			break;
		default:
			break;
		}

	}

	public void initmPopupWindowView() {
		// 获取自定义布局文件view_show_position.xml的视图
		View customView = getLayoutInflater().inflate(
				R.layout.view_show_position, null, false);
		// 创建PopupWindow实例,240,300分别是宽度和高度
		popupwindow = new PopupWindow(customView, 240, 300);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// Not focusable, so the popup does not take focus from the text fields.
		popupwindow.setFocusable(false);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setTouchable(true);
		TextView auto, hand, noposition;
		auto = (TextView) customView.findViewById(R.id.auto);
		hand = (TextView) customView.findViewById(R.id.hand);
		noposition = (TextView) customView.findViewById(R.id.noposition);
		auto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handposition.setVisibility(View.GONE);
				addr.setVisibility(View.VISIBLE);
				// Fills the label from the application's last known location.
				addr.setText(CatchApplication.mLocation.getAddress().toString());
				popupwindow.dismiss();
			}
		});

		hand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addr.setVisibility(View.GONE);
				handposition.setVisibility(View.VISIBLE);
				String position=handposition.getText().toString();
				addr.setText(position);
				if (!handWatcherAdded) {
				handWatcherAdded = true;
				handposition.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (!resetText) {
							// Only inserts of three or more characters at once are checked; typing
							// one or two characters passes unchecked.
							if (count >= 3) {
								s = s
										.subSequence(start, start
												+ count);
								if (pattern.matcher(s.toString()).matches()) {

								} else {
									// Set before setText so the change it triggers skips the check
									// and does not overwrite tmp; that next call clears the flag
									// again.
									resetText = true;
									handposition.setText(tmp);
									handposition.invalidate();
									Toast.makeText(context, "不支持表情输入",
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							resetText = false;
						}
						// Every change, accepted or rolled back, is mirrored into addr, whose text
						// is what AddShowTask sends as the address.
						String position=handposition.getText().toString();
						Log.i("map", position+"定位");
						addr.setText(position);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						// Saves the text before each user change so a rejected insert can be
						// rolled back to it.
						if (!resetText) {
							cursorPos = handposition.getSelectionEnd();
							tmp = s.toString();
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				}

				handposition.requestFocus();
				popupwindow.dismiss();
			}
		});

		noposition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addr.setVisibility(View.VISIBLE);
				// This label text is sent as the address when the post is made.
				addr.setText("不显示位置");
				handposition.setVisibility(View.GONE);
				popupwindow.dismiss();
			}
		});

	}

	@Override
	public void setEnsure(String msg) {
		// Called when the user confirms the exit dialog; it discards all pictures and closes the
		// screen.
		cleanRoom();
	}

	class AddShowTask extends
			CommonAsyncTask<com.dortanor.library.task.Result<Boolean>> {
		/**
		 * Read once when the task is built, after onClick has checked that a user is logged in.
		 */
		User user = CatchApplication.getUser_2();

		public AddShowTask(Context context) {
			super(context);
			loadingresid = R.string.loading;
		}

		@Override
		public void onAfterDoInBackgroup(
				com.dortanor.library.task.Result<Boolean> result) {
			// Only a successful result clears the screen; a null result from a caught exception
			// leaves everything in place so the user can retry.
			if (result != null
					&& result.getResult() == com.dortanor.library.task.Result.RESULT_SUCCESS) {
				ToastUtil.toast("上传成功！");
				cleanRoom();
			}
		}

		@Override
		public com.dortanor.library.task.Result<Boolean> onDoInBackgroup() {
			try {
				// Rebuilt from image_id just before sending so it includes every upload finished
				// so far.
				image_add = TextUtil.formatList(application.getImage_id());

				return APIClient.checkaddShow(edit.getText().toString(),
						addr.getText().toString(), image_add);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

}
