/*
 * Checks the server for a newer app version and reports one of three Integer codes. In the
 * background it returns NET_ERROR when offline, NEED_UPDATE when the inner VersionHandler sees a
 * differing server version name, NET_ERROR again when the server gave no name, and otherwise
 * NO_NEED_UPDATE. On the UI thread NEED_UPDATE always shows the update dialog, while the loading
 * text, the network-error toast and the no-new-version message appear only when isAuto is false,
 * so automatic checks stay silent unless an update exists.
 */
package com.jallario.igisfirst.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.AppVersion;
import com.dortanor.library.bean.VersionInfo;
import com.dortanor.library.helper.VersionUpgradeHelper;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.utils.ViewUtil;

import java.io.UnsupportedEncodingException;

/**
 * 检测新版本
 */
public class UpgradeVersionTask extends CommonAsyncTask<Integer> {
	boolean isAuto;
	private Context context;

	/**
	 * The Integer result is unboxed when compared against these codes.
	 */
	private int NET_ERROR = 0;
	private int NEED_UPDATE = 1;
	private int NO_NEED_UPDATE = 2;

	private VersionHandler versionHandler;

	/**
	 * isAuto true marks a silent automatic check, so no loading text is set.
	 */
	public UpgradeVersionTask(Context context, boolean isAuto) {
		super(context);
		this.context = context;
		this.isAuto = isAuto;
		if (!isAuto) {
			setLoadingresid(R.string.version_infoing);
		}

		versionHandler = new VersionHandler(context);
	}

	@Override
	public void onAfterDoInBackgroup(Integer result) {
		if (result != null) {
			if (result == NET_ERROR && !isAuto) {
				ToastUtil.toast(R.string.net_error);
			} else if (result == NEED_UPDATE) {
				versionHandler.showUpdateDialog();
			} else {
				if (!isAuto) {
					versionHandler.notNewVersionShow();
				}
			}
		}
	}

	@Override
	public Integer onDoInBackgroup() {
		// Checking connectivity first means no request is made while offline.
		if (!ViewUtil.isNetConnect(context)) {
			return NET_ERROR;
		}
		boolean needUpdate = versionHandler.needUpdate();
		if (needUpdate) {
			return NEED_UPDATE;
		}
		// needUpdate has already fetched the server version; an empty name means the call failed
		// or returned none, so it is reported as a network error, not as up to date.
		if (TextUtils.isEmpty(versionHandler.getNewVersion().getVersionName())) {
			return NET_ERROR;
		}
		return NO_NEED_UPDATE;
	}

	/**
	 * The base offline handling runs only for manual checks.
	 */
	@Override
	protected void onNetworkUnavailable() {
		if (!isAuto) {
			super.onNetworkUnavailable();
		}
	}
	
	class VersionHandler extends VersionUpgradeHelper {

		public VersionHandler(Context context) {
			super(context);
		}

		@Override
		public VersionInfo getServerVerCode() {
			VersionInfo versionNew = new VersionInfo(); 			
			try {
				Result<AppVersion> result = APIClient.getVersion();
				if(result != null && result.getResult() == Result.RESULT_SUCCESS){
				AppVersion appVersion = result.getData();
					versionNew.setVersionName(appVersion.getVersion_no());
					versionNew.setApkFileUrl(appVersion.getUrl());
					CatchApplication.setAppVersion(versionNew);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return versionNew;
		}

		@Override
		public boolean needUpdate() {
			getVerInfo();
			VersionInfo curVersionInfo = getCurrentVersion();
			VersionInfo newVersionInfo = getNewVersion();
			CatchApplication.setCurrentVersion(curVersionInfo);
			Log.i("test", String.valueOf(newVersionInfo.getVersionName()));
			Log.i("test", String.valueOf(curVersionInfo.getVersionName()));
			return newVersionInfo != null && !TextUtils.isEmpty(newVersionInfo.getVersionName()) && !curVersionInfo.getVersionName().equals(newVersionInfo.getVersionName());
		}

	}

}
