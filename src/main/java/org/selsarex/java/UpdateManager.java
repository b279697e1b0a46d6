/*
 * Downloads an update package to update.apk on a worker thread while a non-cancelable progress
 * dialog is shown, then, back on the main thread, either starts the system installer through a
 * FileProvider URI or shows a failure toast. The worker and the main thread share the dialog and
 * the handler: progress values and the final result are posted to the main looper, because the
 * dialog may only be touched there. The static m_bCanReadSD flag picks external storage or the
 * app's files directory.
 */
package org.selsarex.java;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载升级包并交给系统安装
public class UpdateManager {
	/**
	 * Static, so one setting covers every instance; false keeps the package in the private files
	 * directory.
	 */
	public static boolean m_bCanReadSD = false;

	private Context mContext;
	/**
	 * Bound to the main looper, so posts from the download thread run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog mProgressDialog = null;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdateInfo(String address) {
		File dir = m_bCanReadSD ? Environment.getExternalStorageDirectory() : mContext.getFilesDir();
		// The same name is used on each call, so a new download overwrites the previous package.
		File apk = new File(dir, "update.apk");

		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage("正在下载升级包，请稍候…");
		// The user cannot dismiss the dialog; only the post after the download closes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread, since Android refuses network access on the main
				// thread.
				boolean ok = download(address, apk);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The dismiss comes before the branch, so the dialog closes on both
						// outcomes.
						mProgressDialog.dismiss();
						if (ok) {
							install(apk);
						} else {
							Toast.makeText(mContext, "升级包下载失败，请检查网络后重试。", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}.start();
	}

	private boolean download(String address, File apk) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			// This is -1 when the server sends no length; the percent step below treats that as
			// unknown.
			int total = conn.getContentLength();
			// Try-with-resources closes the file before true is returned, so the installer sees
			// the complete package.
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				int len, shown = 0;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
					done += len;
					// done is a long, so done * 100 cannot overflow on large files; for example,
					// 4,096 of 8,192 bytes gives 50. With no known length the bar stays at 0.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// Posting only when the value changes limits updates to one per percent step
					// instead of one per buffer.
					if (percent != shown) {
						shown = percent;
						// percent is a new local on each pass, so the lambda captures that pass's
						// value.
						mHandler.post(() -> mProgressDialog.setProgress(percent));
					}
				}
			}
			return true;
		} catch (IOException e) {
			Log.e("UpdateManager", "download << e: " + e.getMessage());
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File apk) {
		// getUriForFile throws unless a provider with this authority covers the file. A content
		// URI is used so the installer can be granted access to it.
		Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the URI; NEW_TASK allows the start even when
		// mContext is not an activity.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
