/*
 * Checks whether a newer app build exists and drives the dialogs around it. needUpdate reads the
 * installed version from PackageManager and the server version from VPOApplication.getAppVersion,
 * and stores both in fields that the dialogs read later, so it must run before notNewVersionShow
 * or showUpdateDialog. The manual checks report every outcome: an update offer, an already-newest
 * notice, or a network error toast. The automatic check stays silent unless an update exists.
 * Accepting an update passes the APK URL and a target path in the app's temporary SD directory to
 * Downloadhelper.
 */
package com.dortanor.library.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dortanor.library.R;
import com.dortanor.library.VPOApplication;
import com.dortanor.library.bean.VersionInfo;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FileUtil;
import com.dortanor.library.utils.ToastUtil;
import com.dortanor.library.utils.ViewUtil;
import com.dortanor.library.view.LoadingDialog;

/**
 * 版本检测升级
 *
 * @className VersionUpgradeHelper
 */
public class VersionUpgradeHelper {
    private VersionInfo currVersion, newVersion;
    private static boolean isCannel = false;
    private static VersionUpgradeHelper instance = null;
    public Context context = null;
    private VPOApplication mApplication;
    protected LoadingDialog tloadingDialog;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private AlertDialog alertUpdateDialog;

    /**
     * Callbacks for the listener variant of checkAndUpdateByHand: onPreGetVersion runs before the
     * lookup and onGetedVersion after it, both before any dialog appears.
     */
    public interface VersionUpgradeListener {

        public void onPreGetVersion();

        public void onGetedVersion();
    }

    public VersionUpgradeHelper(Context context) {
        this.context = context;
        this.mApplication = (VPOApplication) context.getApplicationContext();
    }

    private void initData() {
        isCannel = false;
    }

    /**
     * A null server version after a connected check means the lookup failed, so it ends in the
     * same network error toast as having no connection.
     */
    public void checkAndUpdateByHand() {
        if (ViewUtil.isNetConnect(context)) {
            if (needUpdate()) {
                showUpdateDialog();
            } else if (newVersion != null) {
                notNewVersionShow();
            } else {
                ToastUtil.toast(R.string.net_error);
            }
        } else {
            ToastUtil.toast(R.string.net_error);
        }
    }

    /**
     * Has the same outcomes as the no-argument variant, but tells the listener before and after
     * needUpdate. The listener is not called when there is no network.
     */
    public void checkAndUpdateByHand(VersionUpgradeListener versionUpListener) {
        if (ViewUtil.isNetConnect(context)) {
            versionUpListener.onPreGetVersion();
            boolean needUpdate = needUpdate();
            versionUpListener.onGetedVersion();
            if (needUpdate) {
                showUpdateDialog();
            } else if (newVersion != null) {
                notNewVersionShow();
            } else {
                ToastUtil.toast(R.string.net_error);
            }
        } else {
            ToastUtil.toast(R.string.net_error);
        }
    }

    /**
     * Shows no dialog or toast when the app is up to date or when the lookup fails.
     */
    public void checkAndUpdateByAuto() {
        if (ViewUtil.isNetConnect(context)) {
            if (needUpdate()) {
                showUpdateDialog();
            }
        }
    }

    public void getVerInfo() {
        currVersion = getCurrentVersion();
        newVersion = getServerVerCode();
    }

    public VersionInfo getNewVersion() {
        return newVersion;
    }

    /**
     * Any exception from the lookup is logged through CorePreferences.ERROR and becomes null.
     */
    public VersionInfo getServerVerCode() {
        VersionInfo nowVersionInfo = null;
        try {
            nowVersionInfo = VPOApplication.getAppVersion();
        } catch (Exception e) {
            CorePreferences.ERROR(e.getMessage());
        }
        return nowVersionInfo;
    }

    public boolean needUpdate() {
        getVerInfo();
        // Only a strictly greater versionCode counts: server 12 against installed 11 needs an
        // update, while 11 against 11 does not. versionName plays no part.
        return newVersion != null && (newVersion.getVersionCode() > currVersion.getVersionCode());
    }

    public void notNewVersionShow() {
        StringBuffer sb = new StringBuffer();
        sb.append(context.getResources().getString(R.string.version_current));
        sb.append(currVersion.versionName);
        sb.append("\n"
                + context.getResources().getString(R.string.version_current_is_newset));
        // While a dialog is showing, a second one is blocked. The OK button cancels it and clears
        // the field so that the next call can build a fresh one.
        if (alertDialog == null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context)
                    .setTitle(R.string.version_update_title)
                    .setMessage(sb.toString())
                    .setPositiveButton(R.string.dialog_button_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int i) {
                                    dialog.cancel();
                                    alertDialog = null;
                                }
                            });
            alertDialog = alert.create();
            alertDialog.show();
        }
    }

    public void showUpdateDialog() {
        // The dialog is built once and then reused, so its text and download target are fixed at
        // build time. Only the cancel button clears it, so a later call after pressing the update
        // button shows the same dialog again.
        if (alertUpdateDialog == null) {
            final String newverStr = context.getResources().getString(R.string.version_update_newver, newVersion.versionName);
            final String version_downloading = context.getResources().getString(R.string.version_downloading, newVersion.versionName);
            // The target file name comes from the APK URL via FileUtil.getFileNameFromUrl and is
            // placed under CorePreferences.getAppTmpSDPath().
            final String installapkfile = CorePreferences.getAppTmpSDPath() + "/" + FileUtil.getFileNameFromUrl(newVersion.apkFileUrl);
            AlertDialog.Builder alert = new AlertDialog.Builder(context)
                    .setTitle(newverStr)
                    .setMessage(newVersion.getVersionNote())
                    .setPositiveButton(
                            R.string.version_update_immediately,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each press starts a new Downloadhelper with the progress
                                    // message, APK URL and target path captured when the dialog
                                    // was built.
                                    Downloadhelper dm = new Downloadhelper(context, true);
                                    dm.downLoadFile(version_downloading,
                                            newVersion.getApkFileUrl(),
                                            installapkfile);
                                }
                            })
                    .setNegativeButton(
                            R.string.version_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    alertUpdateDialog = null;
                                }
                            });
            alertUpdateDialog = alert.create();
        }
        alertUpdateDialog.show();
    }

    /**
     * Returns null if the package manager does not know this package name. Otherwise versionCode
     * and versionName are copied from PackageInfo.
     */
    public VersionInfo getCurrentVersion() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            VersionInfo vi = new VersionInfo();
            vi.versionCode = packageInfo.versionCode;
            vi.versionName = packageInfo.versionName;
            CorePreferences.DEBUG("\ufffd\ufffd\u01f0\ufffd\u6c7e\ufffd\ufffd" + vi.versionCode);
            return vi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
