/*
 * Runs one subclass-defined load off the UI thread and delivers its value, possibly null, to
 * onAfterDoInBackgroup. An optional loading dialog is shown in onPreExecute and dismissed in
 * onPostExecute, where the application's logout listener also sees the result before the subclass
 * does. Cancelling the dialog built here calls the overridable onDialogCancel.
 */
package com.dortanor.library.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dortanor.library.R;
import com.dortanor.library.VPOApplication;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.utils.ViewUtil;
import com.dortanor.library.view.LoadingDialog;

public abstract class CommonAsyncTask<V> extends AsyncTask<Object, Object, Object> {

	protected LoadingDialog loadingDialog;
	protected Context context;
	protected VPOApplication mApplication;

	protected int loadingresid;
	private VPOApplication applicaiton;

	/**
	 * If the context is not an Activity, it is cast directly to VPOApplication, so it must then be
	 * the application itself or that cast throws.
	 */
	public CommonAsyncTask(Context context) {
		this.context = context;
			try {
				mApplication = (VPOApplication) ((Activity)context).getApplication();
			} catch (ClassCastException e) {
		        mApplication = (VPOApplication) context;
		    }

	}

	/**
	 * 带输入资源id的loadingdialog
	 */
	public CommonAsyncTask(Context context, int resid) {
		super();
		this.context = context;
		this.loadingresid = resid;
			try {
				mApplication = (VPOApplication) ((Activity)context).getApplication();
			} catch (ClassCastException e) {
		        mApplication = (VPOApplication) context;
		    }

	}

	/**
	 * The cancel listener is attached only when the dialog is created here; a dialog given through
	 * setLoadingDialog is used as is, without it.
	 */
	public LoadingDialog getLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context, R.style.dialog,
					loadingresid);
			loadingDialog.setCancelable(true);
			loadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							onDialogCancel();
						}

					});

		}
		return loadingDialog;
	}

	public void setLoadingDialog(LoadingDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	public int getLoadingresid() {
		return loadingresid;
	}

	/**
	 * Takes effect only if set before getLoadingDialog first builds the dialog and before
	 * onPreExecute checks it.
	 */
	public void setLoadingresid(int loadingresid) {
		this.loadingresid = loadingresid;
	}

	@Override
	protected void onPreExecute() {

		if (!(context instanceof Activity && ((Activity) context).isFinishing()) && loadingresid > 0
				&& getLoadingDialog() != null
				&& !getLoadingDialog().isShowing()) {
			// Errors from showing the dialog are swallowed, so the load still goes ahead.
			try {
				getLoadingDialog().show();
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected V doInBackground(Object... params) {
		V v;
		try {
			v = onDoInBackgroup();

		} catch (Exception e) {
			handler.sendEmptyMessage(1);
			v = null;
		}

		return v;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!(context instanceof Activity && ((Activity)context).isFinishing()))
					ToastUtil.toast("您的网络不给力哦！");
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		if (!(context instanceof Activity && ((Activity)context).isFinishing())) {
			if (loadingresid > 0 && getLoadingDialog().isShowing()) {
				getLoadingDialog().dismiss();
			}
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}

		
		// The result is cast to Result for the logout listener; if V is another type, the
		// ClassCastException is caught and logged, and the subclass still receives the value.
		try {
			applicaiton = (VPOApplication) context.getApplicationContext();
			if (applicaiton != null
					&& applicaiton.getOnLogOutListener() != null) {

				applicaiton.getOnLogOutListener().onLogOut(context,
						(Result) result);
			}

		} catch (Exception e) {
			Log.e("Exception", "" + e);
		}
		// The subclass callback runs before the connectivity check, so a network toast may follow
		// its handling of the data.
		onAfterDoInBackgroup((V) result);

		if (!ViewUtil.isNetConnect(context)) {
			onNetworkUnavailable();
		}

	}

	protected void onDialogCancel() {

	}

	protected void onNetworkUnavailable() {
		showToast(R.string.net_error);
	}

	private void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * task的主要方法
	 */
	public abstract V onDoInBackgroup();

	/**
	 * 响应后台线程完成后的操作方法
	 */
	public abstract void onAfterDoInBackgroup(V result);

}
