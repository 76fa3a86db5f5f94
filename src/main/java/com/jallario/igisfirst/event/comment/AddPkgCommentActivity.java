/*
 * Lets a user rate and review a packet: it loads the packet's details, takes up to nine pictures,
 * uploads each picture as soon as it is added, and then posts the text, star score, anonymity flag
 * and collected picture ids. RewardDetailTask must finish first, because both the picture uploads
 * and the final post read userPkg, which only that task sets. Picture state is kept in three lists
 * on CatchApplication (source paths, decoded bitmaps, returned image ids) and in the static
 * image_add string. loading() turns new paths into resized .JPEG copies and hands each one to its
 * own HandlerThread, which calls uploadPhoto. cleanRoom empties that shared state and deletes the
 * temporary copies, both on back and after a successful send.
 */
package com.jallario.igisfirst.event.comment;

import android.app.Activity;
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.util.L;
import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.CommentPic;
import com.jallario.igisfirst.bean.CommentSec;
import com.jallario.igisfirst.bean.Shop;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.bean.UserPkg;
import com.jallario.igisfirst.event.AlbumPicActivity;
import com.jallario.igisfirst.event.PhotoActivity;
import com.jallario.igisfirst.view.Switch;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ActivityUtil;
import com.dortanor.library.utils.FileUtil;
import com.dortanor.library.utils.PictureUtil;
import com.dortanor.library.utils.TextUtil;
import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.utils.UploadPicUtil;

import java.io.File;
import java.io.IOException;

/**
 * 添加评论界面
 * 
 */
public class AddPkgCommentActivity extends BaseFrontActivity implements View.OnClickListener {
    /**
     * Intent extra key for the packet id; initData reads it with getSerializableExtra and casts it
     * to String, so callers must put a String under this key.
     */
    public static final String INTNET_USERPACKETID = "userPacket_id";
    /**
     * Holds the picture lists shared with the album, photo and adapter code; this activity adds to
     * them and cleanRoom clears them.
     */
    CatchApplication application;
    private int bignumber = 1000;// 评论字数的最大值
    private Context context;
    /**
     * Latest text reported by onTextChanged, which afterTextChanged uses to test the length limit.
     */
    private CharSequence temp;
    private int selectionStart;
    private int selectionEnd;
    private EditText content_text;
    private TextView text_num;
    private Switch switch_push;
    private Shop shop;
    // 分数
    private int score;
    /**
     * Stays 0 until the switch is first toggled; after that, checked gives 2 and unchecked gives
     * 1, and the value is sent as is.
     */
    private int anonymous;
    private RatingBar ratingstar;
    /**
     * Camera output file; its path is copied into path so that onActivityResult can pick it up.
     */
    private File tempfile;
    private CommentPic commentpic;
    private TextView btn_send;
    // 存放拼接起来的评论图片的ID
    public static String image_add = "";
    /**
     * Last uploaded image id with a trailing comma, for example "57,", before it is appended to
     * the shared id list.
     */
    public static String image_str;
    /**
     * A single entry standing for the add-picture cell; its length offsets the grid position check
     * in onItemClick.
     */
    private Integer[] imageLoader = { R.drawable.pic_add_photo1 };
    UploadAdapter adapter;
    GridView gridView;
    public static String content;
    private TextView title;
    private TextView value;
    private TextView event_title;
    private TextView event_content;
    private String userPacket_id;
    /**
     * Null until RewardDetailTask succeeds; uploads and the comment post both dereference it.
     */
    private UserPkg userPkg;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            cleanRoom();
            break;
        // Send button: sending needs non-empty text and a star score of at least 1, otherwise a
        // toast is shown and nothing is sent.
        case R.id.btn_right:
            // 判断文字是否为空
            if (!TextUtils.isEmpty(content_text.getText())) {
                // 判断分数是否为0
                if (score == 0) {
                    ToastUtil.toast("亲~ 给个星级评分哦");
                } else {
                    new AddCommentBackTask(this).execute();
                }
            } else {
                ToastUtil.toast(R.string.text_empty_return);
            }
            break;
        }
    }

    @Override
    public void prepareCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_pkg_comment);
        context = this;
        application = (CatchApplication) getApplication();
        // Sets the shared upload type to 2 before any picture is picked.
        application.setUploadType(2);
    }

    @Override
    public void initData() {
        userPacket_id=(String)getIntent().getSerializableExtra(AddPkgCommentActivity.INTNET_USERPACKETID);
        content = content_text.getText().toString();
        new RewardDetailTask(this).execute();
    }

    @Override
    public void initView() {
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        value = (TextView) findViewById(R.id.value);
        title.setText(R.string.comment_reward);
        btn_send = (TextView) findViewById(R.id.btn_right);
        text_num = (TextView) findViewById(R.id.text_num);
        btn_send.setText(R.string.comment_send);
        event_title = (TextView) findViewById(R.id.event_titles);
        event_content = (TextView) findViewById(R.id.event_tip);
        btn_send.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        content_text = (EditText) findViewById(R.id.evaluation_text);
        content_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 还可以输入的字数
                int number = bignumber - s.length();
                text_num.setText("" + number);
                selectionStart = content_text.getSelectionStart();
                selectionEnd = content_text.getSelectionEnd();
                // Once the text goes past 1000 characters, the character just before the cursor is
                // removed and the text is set again, which brings it back to the limit.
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
        switch_push.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(Switch switchView, boolean isChecked) {
                try {
                    if (isChecked == true) {
                        anonymous = 2;
                    } else {
                        anonymous = 1;
                    }
                } catch (Exception e) {
                }
            }
        });
        ratingstar = (RatingBar) findViewById(R.id.evaluation_ratingbar);
        ratingstar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Rating is truncated to an int, so a half-star value such as 3.5 is sent as 3.
                ratingstar.setRating(rating);
                score = (int) rating;
            }
        });
        adapter = new UploadAdapter(this, imageLoader, application.getListmap(), application);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // With one add cell, the last position equals the number of uploaded bitmaps: with
                // 3 pictures, positions 0 to 2 open PhotoActivity and position 3 opens the
                // chooser.
                if (position == application.getListmap().size() + imageLoader.length - 1) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // 获取选择图片对话框的视图
                    View contentView = inflater.inflate(R.layout.dialog_chose_game_bg, null);

                    showChoseCancleDialog(context, getString(R.string.text_chose_picture_msg), contentView, true);
                } else {
                    Intent intent = new Intent(AddPkgCommentActivity.this, PhotoActivity.class);
                    // PhotoActivity receives the grid position under "ID", which matches the index
                    // in the shared bitmap list.
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    public void showChoseCancleDialog(Context context, String title, View contentView, boolean iscancle) {
        // When FileUtil.fileExit() returns false, no chooser is shown and only the storage error
        // toast appears.
        if (FileUtil.fileExit()) {
            ActivityUtil.showPhotoChooseDialog(context, title, contentView, iscancle, new ActivityUtil.PhotoDialogViewOnChooseListener() {

                @Override
                public void choosePhoto(View v) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A millisecond timestamp name keeps each capture in its own file inside
                    // FileUtil.docment.
                    tempfile = new File(FileUtil.docment, String.valueOf(System.currentTimeMillis()) + ".jpg");
                    path = tempfile.getPath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempfile));
                    // Request code 1 is the only one onActivityResult handles.
                    startActivityForResult(intent, 1);
                }

                @Override
                public void chooseAlbum(View v) {
                    // Album picks do not come back through onActivityResult; onRestart triggers
                    // loading() instead.
                    Intent intent = new Intent(AddPkgCommentActivity.this, AlbumPicActivity.class);
                    startActivity(intent);

                }
            });
        } else {
            Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_SHORT).show();
        }
    }

    private String path = "";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only loads while UploadPicUtil.act_bool is false, and sets it to true afterwards, so
        // later restarts do not start another pass until something clears the flag.
        if (UploadPicUtil.act_bool == false) {
            loading();
            UploadPicUtil.act_bool = true;
        }
    }

    /**
     * Deletes only names containing ".JPEG", the resized copies made by loading(), and leaves the
     * camera's .jpg originals alone.
     */
    void deleteTmpFile() {
        try {
            File file = new File(FileUtil.docment);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    if (f.getName().contains(".JPEG")) {
                        L.d("删除临时文件:" + f.getName());
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the back button, onBackPressed and a successful send; clearing the application
     * lists stops the next comment screen from inheriting these pictures or image ids.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("onActivityResult");
        if (requestCode == 1) {
            // The count is checked before the path is added, so once 9 paths are stored no further
            // capture is accepted.
            if (application.getSdBitmap().size() < 9 && resultCode == Activity.RESULT_OK) {
                application.getSdBitmap().add(path);
                loading();
            } else {
                ToastUtil.toast("最多只能上传9张图片");
            }
        }
    }

    /**
     * Runs on a fresh thread each time and walks every stored path, so repeated calls are cheap
     * for pictures that are already handled.
     */
    public void loading() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < application.getSdBitmap().size(); i++) {
                    try {
                        String sdPath = (String) application.getSdBitmap().get(i);
                        Log.i("test", sdPath);
                        // Takes the name between the last "/" and the last ".":
                        // "/sdcard/pic/abc.jpg" gives "abc", so its copy is checked at docment +
                        // "/abc.JPEG".
                        String filaname = sdPath.substring(sdPath.lastIndexOf("/") + 1, sdPath.lastIndexOf("."));
                        L.d("filaname:" + filaname);
                        String imagepath = FileUtil.docment + "/" + filaname + ".JPEG";
                        L.d("imagepath:" + imagepath);
                        File tmp = new File(imagepath);
                        // An existing .JPEG copy marks a path as already handled. This lets each
                        // call walk every stored path while only new pictures are resized and
                        // uploaded. A failed upload deletes its copy, so that picture is sent again.
                        if (!tmp.exists()) {
                            Bitmap revitionbm = PictureUtil.revitionImageSize(sdPath);
                            FileUtil.saveBitmap(revitionbm, "" + filaname);
                            Log.i("test", imagepath);
                            // Each new picture gets its own HandlerThread, and its upload runs on
                            // that thread's looper rather than on this loop thread; the thread
                            // quits once the upload has answered.
                            HandlerThread handlerThread = new HandlerThread("handlerThread");
                            handlerThread.start();
                            UploadHandler handler = new UploadHandler(handlerThread.getLooper());
                            Message msg = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("imgpath", imagepath);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        } else {
                            L.d("图片已存在:" + imagepath);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     * Runs handleMessage on whatever looper it is given; loading() passes the looper of a new
     * HandlerThread.
     */
    class UploadHandler extends Handler {
        public UploadHandler() {
        }

        public UploadHandler(Looper loper) {
            super(loper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The resized copy's path, put under "imgpath" by loading().
            String path = msg.getData().getString("imgpath");
            File uploadfile = new File(path);
            uploadPhoto(uploadfile);
        }
    }

    /**
     * Synchronized on the activity, so calls from several upload threads start their tasks one at
     * a time.
     */
    public synchronized void uploadPhoto(final File uploadfile) {
        // Captured on the HandlerThread that calls this method, so either callback can stop that
        // thread once the server has answered.
        final Looper looper = Looper.myLooper();
        // Sends type "2" and the packet id with the file, so userPkg must already be loaded.
        new UpLoadCommentPic(context, R.string.uploading_pic, "2", userPkg.getId() + "", uploadfile, new UpLoadCommentPic.UploadPicListener() {

            @Override
            public void onSuccess() {
                application.getListmap().add(BitmapFactory.decodeFile(uploadfile.getPath()));
                // The id comes from the comment picture stored on CatchApplication, not from the
                // callback, and is read right after this upload succeeds.
                commentpic = CatchApplication.getCommentPic();
                image_str = commentpic.getimageId() + ",";
                application.getImage_id().add(image_str);
                // Rebuilt from the whole id list, so image_add always reflects every successful
                // upload so far.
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
                // Deleting the copy lets the next loading() pass find it missing and upload it
                // again.
                uploadfile.delete();
                looper.quitSafely();
            }
        }).execute();
    }

    public static void main(String[] agrs) {

    }

    /**
     * Loads the packet shown at the top of the screen and fills userPkg.
     */
    class RewardDetailTask extends CommonAsyncTask<Result<UserPkg>> {

        public RewardDetailTask(Context context) {
            super(context);
            loadingresid = R.string.loading;
        }

        @Override
        public Result<UserPkg> onDoInBackgroup() {
            Result<UserPkg> result = null;
            try {
                // Any exception leaves result null, which onAfterDoInBackgroup handles like a
                // failed response.
                result = APIClient.getUserPkgDetail(userPacket_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onAfterDoInBackgroup(Result<UserPkg> result) {
            // All three checks must pass; otherwise the screen shows a data error and closes,
            // since nothing here can work without userPkg.
            if (result != null && result.getResult() == Result.RESULT_SUCCESS && result.getData() != null) {
                userPkg = result.getData();
                // The face value is shown after a yuan sign.
                TextShowUtil.setText(value, "￥" + userPkg.getFaceValue());
                TextShowUtil.setText(event_title, userPkg.getPacketName());
                TextShowUtil.setText(event_content, "有效期至:" + TimeUtil.toDateAndTime(userPkg.getExpireDate()));
            } else {
                ToastUtil.toast("数据有误哦！");
                AddPkgCommentActivity.this.finish();
            }
        }
    }

    /**
     * Posts the finished comment and, on success, moves to CommentStateActivity.
     */
    class AddCommentBackTask extends CommonAsyncTask<Result<CommentSec>> {
        User user = CatchApplication.getUser_2();

        public AddCommentBackTask(Context context) {
            super(context);
            loadingresid = R.string.loading;
        }

        @Override
        public Result<CommentSec> onDoInBackgroup() {
            Result<CommentSec> result = null;
            try {
                // Rebuilt here so that uploads finished after the last onSuccess refresh are still
                // included.
                image_add = TextUtil.formatList(application.getImage_id());
                L.d("image_add:"+image_add);
                String eventId="";
                // Packets with no event id are sent with an empty event id string.
                if(userPkg.getEventId()!=null){
                    eventId=userPkg.getEventId().toString();
                }
                // Arguments in order: type 2, shop id, text, star score, event id, packet id,
                // anonymity flag and joined image ids.
                result = APIClient.addCommentback(2, userPkg.getShopId() + "", content_text.getText().toString(), score, eventId, userPkg.getId() + "", anonymous, image_add);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("test", "jin");
            }
            return result;
        }

        @Override
        public void onAfterDoInBackgroup(Result<CommentSec> result) {
            if (result != null) {
                // A non-null result with any other code does nothing here, so the screen stays
                // open for another attempt.
                if (result.getResult() == Result.RESULT_SUCCESS) {
                    CommentSec commentsec = result.getData();
                    int experience = commentsec.getExperience();
                    Intent intent = new Intent(context, CommentStateActivity.class);
                    // The star score and the server-returned experience are passed on to be shown.
                    intent.putExtra("star_count", score);
                    intent.putExtra("experince_count", experience);
                    AddPkgCommentActivity.this.startActivity(intent);
                    // Runs after the next screen starts, so the shared picture state is cleared
                    // and this screen closes behind it.
                    cleanRoom();
                }
            } else {
                Log.d("test", "评论失败！");
            }
        }
    }

}
