/*
 * Opens the user's mail app with a message to the support address, an empty subject and a body of
 * app and device details for support requests. If no app can take the intent, a short toast says
 * so instead.
 */
package com.lanmerix.ew3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.util.Locale;

class ecMailService {

	ecMailService(Activity mAc) {
		this.mActivity = (Ew3Activity) mAc;
	}

	private Ew3Activity mActivity;

	/**
	 * The body starts with two blank lines and a header, then has one line per detail, ending with
	 * the device id and no trailing newline.
	 */
	void MailToService() {
		String appinfo = mActivity.getString(R.string.app_info);
		String strPackage = "App ID: " + mActivity.getApplication().getPackageName();

		String appName = mActivity.getString(R.string.app_name_mail) + ": " + mActivity.getString(R.string.app_name);
		String resolution = "Display Info: " + Ew3Activity.GetViewWidth() + " x " + Ew3Activity.GetViewHeight();

		String androidVersion = mActivity.getString(R.string.android_version) + ": " + Build.VERSION.RELEASE;
		String deviceLan = mActivity.getString(R.string.device_lang) + ": " + Locale.getDefault().getDisplayLanguage()
				+ " (" + Locale.getDefault().getLanguage() + ")";
		String deviceModel = mActivity.getString(R.string.device_model) + ": " + Build.MODEL.trim();
		String devId = "Extra: " + Ew3Activity.ANDROID_ID;

		// ACTION_SENDTO with a mailto: URI limits the apps that can answer to mail clients.
		Intent data = new Intent(Intent.ACTION_SENDTO);
		data.setData(Uri.parse("mailto:support@game-studio.example"));
		data.putExtra(Intent.EXTRA_SUBJECT, "");

		StringBuilder sb = new StringBuilder();
		sb.append("\n\n------").append(appinfo).append("------\n");
		sb.append(resolution).append("\n");
		sb.append(androidVersion).append("\n");
		sb.append(deviceLan).append("\n");
		sb.append(deviceModel).append("\n");
		sb.append(appName).append("\n");
		sb.append(strPackage).append("\n");
		sb.append(devId);
		data.putExtra(Intent.EXTRA_TEXT, sb.toString());

		// startActivity throws when no app handles the intent; the toast is posted through
		// runOnUiThread so it shows even when this runs off the UI thread.
		try {
			mActivity.startActivity(data);
		} catch (Exception e) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mActivity, "Mail App not Found", Toast.LENGTH_SHORT).show();
				}
			});

			e.printStackTrace();
		}
	}
	
}
