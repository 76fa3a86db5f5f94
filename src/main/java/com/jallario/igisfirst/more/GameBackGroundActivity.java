/*
 * Shows a list of recognition background images and lets the user add, open or delete them. The
 * first entry is always the bundled default marker, and at most one custom image, saved as
 * define.png in the doc directory, follows it. The add button sets the shared UploadPicUtil paths
 * and opens the picker dialog, and onActivityResult shrinks the returned photo and passes it to
 * uploadPhoto. A tap opens GameDynamicModels with the image name, and a long press on any entry
 * but the first stores delPos and opens a confirm fragment whose setEnsure callback removes it.
 */
package com.jallario.igisfirst.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.util.CacheCopyUtil;
import com.jallario.igisfirst.view.NoScrollListView;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.adapter.BaseListAdapter;
import com.dortanor.library.utils.ActivityUtil;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.PictureUtil;
import com.dortanor.library.utils.UploadPicUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameBackGroundActivity extends BaseFrontActivity implements SimpleFragment.CallBack {

    /**
     * Static so the dialog and onActivityResult refer to the same file; it is set on every add tap
     * and points at UploadPicUtil.filename.
     */
    public static File tempfile;
    private Context context;
    private NoScrollListView list;
    private BackGroundAdapter adapter;
    private String doc; // 抓取对象目录
    private SimpleFragment deleteFragment;
    /**
     * Row chosen by the last long press; it stays -1 until then and is read by setEnsure once the
     * user confirms.
     */
    private int delPos = -1;
    private Uri bitmapUri;// 选择图片获得的uri

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is handled only when the add button has set tempfile and that file was
        // written, because the bitmap is read from the shared UploadPicUtil.filename path.
        if (requestCode == 1 && resultCode == RESULT_OK && tempfile != null) {
            if (data != null) {
                CorePreferences.ERROR("data" + requestCode + ":" + data.getData());
            }
            if (tempfile.exists()) {
                FileInputStream stream = null;
                FileOutputStream out = null;
                try {
                    stream = new FileInputStream(UploadPicUtil.filename);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // An inSampleSize of 4 divides width and height by 4, so a 4000x3000 photo
                    // decodes as 1000x750, about one sixteenth of the pixels.
                    options.inSampleSize = 4;// 加快解析，采样为原来1/4
                    Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                    if (bitmap == null) {
                        return;
                    }
                    // The decoded bitmap is recycled right after scaling, so only smallBitmap may
                    // be used from here on.
                    Bitmap smallBitmap = PictureUtil.zoomImage(bitmap, (double) 800, (double) 600);// 压缩
                    bitmap.recycle();
                    // The scaled PNG is written back over the same file it was read from, which is
                    // why the input stream is opened before this output.
                    out = new FileOutputStream(UploadPicUtil.filename);
                    smallBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                    // 上传图片
                    uploadPhoto(new BackImage(smallBitmap, "define.png"));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Request code 2 carries a content Uri in data, so the full bitmap is loaded through the
        // content resolver instead of the temp file.
        if (requestCode == 2 && data != null) {
            // 相册获得图片
            CorePreferences.ERROR("data" + requestCode + ":" + data.getData());
            bitmapUri = data.getData();
            FileOutputStream out = null;
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), bitmapUri);
                if (bitmap == null) {
                    return;
                }

                // Gallery picks are scaled to 400 by 300, half the size used for request code 1.
                Bitmap smallBitmap = PictureUtil.zoomImage(bitmap, (double) 400, (double) 300);// 压缩
                bitmap.recycle();
                out = new FileOutputStream(UploadPicUtil.filename);
                smallBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                // 上传图片
                uploadPhoto(new BackImage(smallBitmap, "define.png"));

            } catch (FileNotFoundException e) {
                ActivityUtil.showToast(context, "图片不存在哦");
                e.printStackTrace();
            } catch (IOException e) {
                ActivityUtil.showToast(context, "图片上传失败");
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Keeps only the first item, the default image, and then appends the new one, so a list of
     * default plus old define becomes default plus new define. On an empty adapter, as in
     * loadExist, nothing is cleared and the image becomes the first entry.
     */
    private void uploadPhoto(BackImage image) {
        BackImage define = null;
        if (adapter.getCount() > 0) {
            define = adapter.getItem(0);// 获得默认图片
        }
        if (define != null) {
            adapter.clear();
            adapter.addItem(define);// 重新添加默认图片到第一项
        }
        initUploadPhoto(image);
    }

    /**
     * Each custom image is handed to CacheCopyUtil under the fixed name define.png in doc, so a
     * later upload takes the place of the earlier one.
     */
    private void initUploadPhoto(BackImage image) {
        // 写入asset中
        CacheCopyUtil.writeFiletoAssert(image.getBitmap(), image.getImageName(), doc);
        // 刷新listview
        adapter.addItem(image);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void prepareCreated(Bundle savedInstanceState) {
        context = this;

        // Directory for saved backgrounds; it is created here before initView runs, so loadExist
        // can list it and writeFiletoAssert can write into it.
        doc = CacheCopyUtil.getCacheDoc(context) + "TutorialDynamicModels/Assets/";
        File file = new File(doc);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new FinishListener());
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择识别背景");

        // The title bar's right button is reused as the add button.
        TextView btn_add = (TextView) findViewById(R.id.btn_right);
        btn_add.setText("添加");
        btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 设置照片的路径
                UploadPicUtil.docment = CacheCopyUtil.getCacheDoc(context);
                // The camera target path lives in UploadPicUtil's static fields, and tempfile
                // points at the same file, so request code 1 can find the result.
                UploadPicUtil.filename = UploadPicUtil.docment + "test.jpeg";
                tempfile = new File(UploadPicUtil.filename);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_chose_game_bg, null);
                UploadPicUtil.showChoseCancleDialog(context, tempfile, "选择图片", view, true);
            }
        });

        list = (NoScrollListView) findViewById(R.id.list);
        adapter = new BackGroundAdapter();
        list.setAdapter(adapter);
        // Loads items only after the adapter is attached, so the default image becomes row 0.
        loadExist();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BackImage image = adapter.getItem(position);
                String imagename = image.getImageName();
                Intent intent = new Intent(context, GameDynamicModels.class);
                // Only the name is passed, such as default.png or define.png; the receiver has to
                // resolve it against its own directory.
                intent.putExtra("background", imagename);
                startActivity(intent);
            }
        });

        deleteFragment = new SimpleFragment();
        deleteFragment.setCallBack(this);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Row 0 is the default image and cannot be deleted. The isAdded check stops
                    // the dialog from being shown twice on repeated long presses.
                    if (position != 0) {
                        if (!deleteFragment.isAdded()) {
                            delPos = position;
                            deleteFragment.setMessageStr("提示", "您确定要删除该项么？", "确定", "取消");
                            deleteFragment.show(getSupportFragmentManager(), "deleteDialog");
                        }
                    }
                } catch (Exception e) {
                }
                // Returning true only for rows other than 0 consumes those long presses, so a long
                // press on the default image also acts as a normal click.
                return position != 0;
            }
        });
    }

    // 预览图片 存在的图片
    private void loadExist() {
        // 载入默认图片
        Bitmap resbmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_marker);
        uploadPhoto(new BackImage(resbmp, "default.png"));
        // 目录中已保存的背景图片
        File file = new File(doc);
        String[] paths = file.list();
        if (paths != null && paths.length > 0) {
            // 存在 "define.png"图片 则加到默认图片之后
            for (int i = 0; i < paths.length; i++) {
                // Each file gets its own Handler bound to the main looper. The define.png bitmap
                // is decoded and added when the message is handled, after this method returns.
                final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            String pathName = msg.getData().getString("path");
                            Bitmap bitmap = BitmapFactory.decodeFile(doc + pathName);
                            BackImage image = new BackImage(bitmap, "define.png");
                            adapter.addItem(image);
                        }
                    }
                };
                if (paths[i].equals("define.png")) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("path", paths[i]);
                    msg.setData(data);
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
            // Runs before the posted message is handled, so the define.png item appears only when
            // the adapter is next redrawn.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEnsure(String msg) {
        // 删除指定项
        BackImage image = adapter.getItem(delPos);
        if (image != null) {
            String path_del = doc + image.getImageName();
            // 删除本地文件
            File file = new File(path_del);
            if (file.exists()) {
                file.delete();
            }
            // 上传的文件 删除
            if (tempfile != null && tempfile.exists()) {
                tempfile.delete();
            }

            // list内存中移除
            adapter.remove(delPos);
            adapter.notifyDataSetChanged();
        }

    }

    // 自定义adapter
    class BackGroundAdapter extends BaseListAdapter<BackImage> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row
            // always gets fresh layout params.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_item_game_back, null);
            ImageView ic_back = (ImageView) convertView.findViewById(R.id.ic_back);
            int screenWidth = ((CatchApplication) context.getApplicationContext())
                    .getScreenWidth();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ic_back.getLayoutParams();
            // Square thumbnails one third of the screen wide, so a 1080 pixel screen gives 360 by
            // 360.
            params.width = screenWidth / 3;
            params.height = screenWidth / 3;
            ic_back.setLayoutParams(params);
            BackImage item = getItem(position);
            // A null bitmap, for example when decodeFile could not read define.png, leaves the
            // image view empty instead of failing.
            if (item != null && item.getBitmap() != null) {
                ic_back.setImageBitmap(item.getBitmap());
            }

            return convertView;
        }

    }

    // 图片，图片名字封装实体类
    class BackImage {
        Bitmap bitmap;
        String imageName;

        public BackImage(Bitmap bitmap, String imageName) {
            this.bitmap = bitmap;
            this.imageName = imageName;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }
    }
}
