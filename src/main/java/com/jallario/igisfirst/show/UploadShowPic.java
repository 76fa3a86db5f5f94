/*
 * Uploads one image file in the background through CommonAsyncTask. When the call finishes, the
 * returned CommentPic is stored in CatchApplication for later use. The optional listener gets
 * onSuccess only for a non-null result whose code is RESULT_SUCCESS, and onError for everything
 * else, including a failed call.
 */
package com.jallario.igisfirst.show;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.CommentPic;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;

import java.io.File;

public class UploadShowPic extends CommonAsyncTask<Result<CommentPic>>  {

	private String TAG = "UploadShowPic";
	private File file;
	
	
	UploadPicListener uploadPicListener;

	public UploadShowPic(Context context, int resLoading, File file,UploadPicListener uploadPicListener) {
		super(context, resLoading);
		this.file = file;
		this.uploadPicListener = uploadPicListener;
	}

	@Override
	public void onAfterDoInBackgroup(Result<CommentPic> v) {
		if(v != null){
			Log.e(TAG, v.getMsg());
			// A response with no data shows a failure toast. The listener below still decides
			// success from the result code alone.
			if(v.getData() != null){
				Log.e(TAG, "v.getData() != null");
				CommentPic commentpic = (CommentPic) v.getData();
				CatchApplication.setCommentPic(commentpic);
			}else{
				Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
			}
		}
		
		// The listener may be null, in which case the upload's outcome is reported only through
		// the log and the toast.
		if(uploadPicListener != null){
			if(v != null && v.getResult() == Result.RESULT_SUCCESS){
				uploadPicListener.onSuccess();
			}else{
				uploadPicListener.onError();
			}
		}

	}

	@Override
	public Result<CommentPic> onDoInBackgroup() {
		Result<CommentPic> result = null;
		
		try {
			Log.e(TAG, "APIClient.uploadshowpic1");
			result = APIClient.uploadshowpicNew(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	public interface UploadPicListener{
		public void onSuccess();
		public void onError();
	}
}
