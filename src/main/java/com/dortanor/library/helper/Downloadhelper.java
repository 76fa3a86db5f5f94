/*
 * Runs a single download. downLoadFile shows a progress dialog on the caller's thread and starts a
 * worker thread that streams the URL into the target file. Progress and the outcome go back to the
 * main thread through one Handler. The volatile cancelled flag is the only link from the dialog's
 * cancel button to the worker's read loop. On success the file can go to the package installer; on
 * failure or cancel it is deleted.
 */
package com.dortanor.library.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dortanor.library.R;

/**
 * Downloads one file on a background thread behind a progress dialog, and can then hand an APK
 * to the system installer.
 */
public class Downloadhelper {
	private final Context context;
	private final boolean install;
	/**
	 * Bound to the main looper, so dialog and toast calls posted from the worker run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Written by the UI thread and read by the worker; volatile makes the write visible to the
	 * read loop.
	 */
	private volatile boolean cancelled;

	/**
	 * @param install true to open the installer on the downloaded file
	 */
	public Downloadhelper(Context context, boolean install) {
		this.context = context;
		this.install = install;
	}

	/**
	 * Downloads {@code url} to {@code savePath}. The dialog's cancel button stops the download
	 * and deletes the partial file; a failure does the same and shows a toast.
	 */
	public void downLoadFile(String title, final String url, final String savePath) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(context.getString(R.string.downloading));
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		// Back cannot close the dialog, so only its cancel button and the final dismiss end it.
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(R.string.dialog_button_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						cancelled = true;
					}
				});
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				final File file = new File(savePath);
				final boolean done = download(url, file, dialog);
				if (!done) {
					file.delete();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// Only a finished download installs, and a failure shows a toast only when
						// the user did not cancel.
						if (done && install) {
							startInstall(file);
						} else if (!done && !cancelled) {
							Toast.makeText(context, R.string.download_error, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
			}
		}.start();
	}

	/** Returns true when the whole file arrived. */
	private boolean download(String url, File file, final ProgressDialog dialog) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length, and the progress bar then stays at 0.
			final int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long loaded = 0;
				int n;
				while (!cancelled && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					loaded += n;
					if (total > 0) {
						// Multiplies before dividing, in long arithmetic; e.g. 4096 of 8192 bytes
						// gives 50.
						final int percent = (int) (loaded * 100 / total);
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog.setProgress(percent);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancel in mid-stream returns false, so the caller deletes the partial file.
			return !cancelled;
		} catch (IOException e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void startInstall(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
