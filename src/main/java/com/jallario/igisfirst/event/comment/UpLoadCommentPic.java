/*
 * Uploads one picture file for a comment in the background and reports the outcome.
 * onDoInBackgroup sends the file with its type and typeId through APIClient and turns any
 * exception into a null result. onAfterDoInBackgroup then stores the returned picture data
 * application-wide through CatchApplication and notifies the optional UploadPicListener.
 */
package com.jallario.igisfirst.event.comment;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.CommentPic;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;

import java.io.File;

public class UpLoadCommentPic extends
    CommonAsyncTask<Result<CommentPic>> {
  private String TAG = "UpLoadCommentPic";

  private File   file;
  private String type;
  private String typeId;
  UploadPicListener uploadPicListener;
  public UpLoadCommentPic(Context context, int resLoading,String type,String typeId,File file,UploadPicListener uploadPicListener) {
    super(context, resLoading);
    this.file = file;
    this.type=type;
    this.typeId=typeId;
    this.uploadPicListener = uploadPicListener;
  }

  @Override
  public void onAfterDoInBackgroup(Result<CommentPic> v) {
    // Storing the data and notifying the listener are checked separately. The data step needs only
    // a non-null payload, while the listener step needs RESULT_SUCCESS. A success result with no
    // data therefore shows the failure toast and still calls onSuccess.
    if (v != null) {
      Log.e(TAG, v.getMsg());
      if (v.getData() != null) {
        Log.e(TAG, "v.getData() != null");
        CommentPic commentpic = v.getData();
        CatchApplication.setCommentPic(commentpic);
      } else {
        Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
      }
    }
    if(uploadPicListener!=null){
      // A null result, which comes from a thrown exception, also counts as an error.
      if(v!=null&&v.getResult()==Result.RESULT_SUCCESS){
        uploadPicListener.onSuccess();
      }else {
        uploadPicListener.onError();
      }
    }
  }

  @Override
  public Result<CommentPic> onDoInBackgroup() {
    Result<CommentPic> v = null;
    try {
      Log.e(TAG, "APIClient.uploadcommentpic1");
      v = APIClient.uploadcommentpicNew(type,typeId, file);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return v;
  }
  public interface UploadPicListener{
    public void onSuccess();
    public void onError();
  }
}
