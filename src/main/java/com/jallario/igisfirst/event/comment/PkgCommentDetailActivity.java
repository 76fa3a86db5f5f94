/*
 * Shows an existing comment on a grabbed coupon package in read-only form: its score, text, shop
 * and event names, face value and attached pictures. A caller passes the UserPkg through
 * getBundle's extras, and initData reads it back. initData keys the request by the package id and
 * the current user, then starts RewardCommentTask. The task fetches the comment off the main
 * thread, then either fills the views through refreshUI or shows a failure toast and closes the
 * screen. Tapping a picture opens the full-screen album at that picture.
 */
package com.jallario.igisfirst.event.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.AlbumFullScreenActivity;
import com.jallario.igisfirst.BaseFrontActivity;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.adapter.NoScrollGridAdapter;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.CommentBean;
import com.jallario.igisfirst.bean.ImgList;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.bean.UserPkg;
import com.jallario.igisfirst.view.SimpleFragment;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 抢劵再评价
 */
public class PkgCommentDetailActivity extends BaseFrontActivity implements
    View.OnClickListener, SimpleFragment.CallBack {
  /**
   * Extras key shared by getBundle, which writes it, and initData, which reads it; if the package
   * is missing under this key, userPkg is null and getId() throws.
   */
  public static final String      USERPKG = "userPkg";

  private TextView               btn_send;
  private TextView               title;
  private TextView               value;
  private GridView               imggrid;
  // 评论具体内容
  private EditText               content_text;
  // 评分
  private RatingBar              ratingstar;
  // 活动名
  private TextView               event_title;
  // 活动内容
  private TextView               event_content;
  private Context                context;
  private User                   user;
  private UserPkg                userPkg;
  /**
   * String form of the package id, built in initData and sent to the API by the background task.
   */
  private String                 reward_id;
  private CommentBean            commentbean;
  private ArrayList<ImgList>     imglist;
  /**
   * Full picture URLs in the same order as imglist, so a grid position is also the index into this
   * list.
   */
  private ArrayList<String>      imageUrls;

  /**
   * The returned Bundle has to be attached to the launching Intent as extras, because initData
   * reads the package with getSerializableExtra.
   */
  public static Bundle getBundle(UserPkg userpkg) {
    Bundle b = new Bundle();
    b.putSerializable(USERPKG, userpkg);
    return b;
  }

  @Override
  public void setEnsure(String message) {

  }

  @Override
  public void onClick(View v) {

  }

  // 加载布局
  @Override
  public void prepareCreated(Bundle savedInstanceState) {
    // findViewById in initView only finds views once this layout is set; context is kept for the
    // Intent built in ImageBrowser.
    setContentView(R.layout.activity_pkg_comment_detail);
    context = this;

  }

  // 对页面进行布局
  @Override
  public void initView() {
    ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
    btn_back.setOnClickListener(new FinishListener());
    title = (TextView) findViewById(R.id.title);
    value = (TextView) findViewById(R.id.value);
    title.setText(R.string.comment_reward);
    // 隐藏提交按钮
    btn_send = (TextView) findViewById(R.id.btn_right);
    btn_send.setVisibility(View.GONE);
    
    
    // 设置活动名称 和活动 的副标题
    event_title = (TextView) findViewById(R.id.event_titles);
    event_content = (TextView) findViewById(R.id.event_tip);
    // 图片的网格视图
    imggrid = (GridView) findViewById(R.id.grid_pic);
    // 评论的主要内容
    content_text = (EditText) findViewById(R.id.evaluation_text);
    // The text box cannot take focus from touch and the stars ignore input, so the submitted
    // comment cannot be edited here.
    content_text.setFocusableInTouchMode(false);
    // 评分的星星
    ratingstar = (RatingBar) findViewById(R.id.evaluation_ratingbar);
    ratingstar.setIsIndicator(true);
  }
  
  /**
   * 图片查看器
   */
  protected void ImageBrowser(int position, ArrayList<String> urls) {
    Intent intent = new Intent(context, AlbumFullScreenActivity.class);
    // The viewer gets the whole URL list plus the tapped index so it can start at that picture;
    // for example, tapping the third thumbnail sends pos 2.
    intent.putExtra("piclist", urls);
    intent.putExtra("pos", position);
    context.startActivity(intent);
  }
  // 固定格式：initData

  @Override
  public void initData() {
    user = CatchApplication.getUser_2();
    userPkg = (UserPkg) getIntent().getSerializableExtra(USERPKG);
    // Appending "" turns the id into the String that the API call takes.
    reward_id = userPkg.getId() + "";
    new RewardCommentTask(this).execute();
  }

  private synchronized void refreshUI() {
    // Does nothing until RewardCommentTask has stored a comment; it is called when that task
    // completes with data.
    if (commentbean != null) {
      TextShowUtil.setText(event_title, commentbean.getShopName());
      TextShowUtil.setText(content_text, commentbean.getComment());
      TextShowUtil.setText(event_content, commentbean.getEventName());
      ratingstar.setRating((float)commentbean.getScore());
      // The face value comes from the passed package, not from the fetched comment, and is shown
      // after the yuan sign; for example, 20 shows as "￥ 20".
      value.setText("￥ "+userPkg.getFaceValue());
      // 显示图片资源全放在图片列表imgList中
      imglist = commentbean.getImglist();
      // 打印图片列表
      Log.i("test", commentbean.getImglist() + "dddd");
      imggrid.setAdapter(new NoScrollGridAdapter(PkgCommentDetailActivity.this,
          imglist));
      // Rebuilt on each refresh so that it stays index-aligned with the new imglist used by the
      // grid adapter.
      imageUrls = new ArrayList<String>();
      for (int i = 0; i < imglist.size(); i++) {
        imageUrls.add(imglist.get(i).getFullPicUrl());
      }
      imggrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
            long id) {
          ImageBrowser(pos, imageUrls);
        }
      });
      
    }
  }

  
  class RewardCommentTask extends CommonAsyncTask<Result<CommentBean>> {

    public RewardCommentTask(Context context) {
      super(context);
      loadingresid = 0;
    }
    //加载详细的评论图片和评论
    @Override
    public void onAfterDoInBackgroup(Result<CommentBean> result) {
      // A null result (from a caught exception) and a response without data both take the failure
      // path: a toast, then the screen closes because it has nothing to show.
      if (result != null && result.getData() != null) {
        commentbean = result.getData();
        refreshUI();
      } else {
        ToastUtil.toast(R.string.text_loading_failure);
        PkgCommentDetailActivity.this.finish();
      }
    }

    @Override
    public Result<CommentBean> onDoInBackgroup() {
      Result<CommentBean> v = null;
      try {
        // An UnsupportedEncodingException is only printed and leaves v null, which
        // onAfterDoInBackgroup turns into the failure path.
        v = APIClient.rewardComment("2", reward_id, user.getId());
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      return v;
    }
  }

}
