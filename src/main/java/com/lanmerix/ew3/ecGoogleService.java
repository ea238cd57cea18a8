/*
 * A Handler that turns numbered messages into UI work for Ew3Activity. Codes 1, 3 and 4 show an
 * error through the activity's complain. Code 2 shows an info message, reports an order by loading
 * a stats URL in a WebView, and saves numCount to preferences before reading it back into
 * read_count. Codes 5 and 6 both open a progress dialog that closes itself after five seconds. The
 * dialog helpers close their dialogs from short-lived background threads after a fixed sleep.
 */
package com.lanmerix.ew3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.lanmerix.lib.ecLogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ecGoogleService extends Handler {

	private static final String TAG = "GOOGLE_SERVICE";

	private static final int SHOW_PURCHASE_DIALOG = 5;
	
	protected static final int SHOW_PROGRESS_DIALOG = 6;

	/**
	 * The cast requires an Ew3Activity; passing any other Activity throws ClassCastException.
	 */
	ecGoogleService(Activity mAc) {
		this.mActivity = (Ew3Activity) mAc;
	}

	private ProgressDialog purchaseDialog;
	private ProgressDialog dialog;
	private ProgressDialog queryDialog;
	private Ew3Activity mActivity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			mActivity.complain("Error", msg.obj.toString());
			break;
		case 2:
			mActivity.complain("Info", msg.obj.toString());
			UploadOrder(100, "fix_iap", "fix_iap-S");
			// apply() updates the in-memory preferences at once and writes to disk later, so the
			// read on the next line already returns the new numCount.
			SharedPreferences.Editor editor = mActivity.getPreferences(Context.MODE_PRIVATE).edit();
			editor.putInt("num_count", Ew3Activity.numCount);
			editor.apply();
			Ew3Activity.read_count = mActivity.getPreferences(Context.MODE_PRIVATE).getInt("num_count", 0);// 讀取數據

			break;

		case 3:
			mActivity.complain("Error", msg.obj.toString());
			break;
		case 4:
			mActivity.complain("Error", msg.obj.toString());
			break;
		// Both dialog codes open the same five-second server progress dialog.
		case SHOW_PURCHASE_DIALOG:
			ShowProgressDialog();
			break;
		case SHOW_PROGRESS_DIALOG:
			ShowProgressDialog();
			break;
		default:
			break;

		}

	}

	/**
	 * Builds a GET query from the device id, SDK version, local timestamp, purchase amount, device
	 * model, package name, serial, order id and payment type. Loading the URL in a new WebView
	 * sends the request.
	 */
	private void UploadOrder(int iPurchase, String strOrder, String strPayway) {
		// 獲取系統當前時間
		Date nowDate = new Date();
		// The pattern uses a 24-hour clock, giving text shaped like
		// year/month/day-hour:minute:second.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss", Locale.CHINESE);
		String strDate = simpleDate.format(nowDate);
		String strDeviceName = android.os.Build.MODEL.trim();

		String strSerialNumber;
		// Build.SERIAL is read only up to API 27; from API 28 the literal text "null" is sent
		// instead.
		if (Build.VERSION.SDK_INT <= 27)
			strSerialNumber = Build.SERIAL;
		else
			strSerialNumber = "null";

		String szURL = "http://stats.game-studio.example/Begin/" + "?device=" + Ew3Activity.ANDROID_ID + "&os="
				+ Ew3Activity.sdkVersion + "&time=" + strDate + "&purchase=" + iPurchase + "&type=" + strDeviceName
				+ "&app=" + get_packageName() + "&SNum=" + strSerialNumber + "&order=" + strOrder + "&payway="
				+ strPayway;
		WebView myWebView = new WebView(Ew3Activity.GetContext());
		myWebView.loadUrl(szURL);
	}

	private String get_packageName() {
		return mActivity.getApplication().getPackageName();
	}

	/**
	 * The dialog is indeterminate and cannot be cancelled (true, false), so it stays up until
	 * HidePurchaseProgressDialog dismisses it.
	 */
	private void ShowPurchaseProgressDialog() {

		String hint = mActivity.getString(R.string.waiting);
		purchaseDialog = ProgressDialog.show(mActivity, hint, "Purchasing...", true, false);
	}

	/**
	 * Sleeps for sleepTime milliseconds on a new thread and then dismisses the dialog; if the
	 * thread is interrupted, the dialog is dismissed at once.
	 */
	private void HidePurchaseProgressDialog(final long sleepTime) {

		new Thread() {
			public void run() {
				try {
					sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// start dismiss progress dialog
				purchaseDialog.dismiss();
			}
		}.start();
	}

	/**
	 * The query dialog closes itself after five seconds, unless HideQueryProgressDialog closes it
	 * after one second.
	 */
	private void ShowQueryProgressDialog() {

		String hint = mActivity.getString(R.string.waiting);
		queryDialog = ProgressDialog.show(mActivity, hint, "Query product from Google...", true, false);
		new Thread() {
			public void run() {
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// start dismiss progress dialog
				queryDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Dismisses whichever dialog ShowQueryProgressDialog last stored, one second after the call.
	 */
	private void HideQueryProgressDialog() {

		new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// start dismiss progress dialog
				queryDialog.dismiss();
			}
		}.start();
	}

	private void ShowProgressDialog() {
		String hint = mActivity.getString(R.string.waiting);
		final ProgressDialog shown = ProgressDialog.show(mActivity, hint, "Get information from Server...", true, false);
		dialog = shown;
		// Closes itself after 5 seconds, so HideProgressDialog is only needed to close it earlier.
		// The timer keeps its own dialog, as a later request replaces dialog.
		new Thread() {
			public void run() {
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// start dismiss progress dialog
				shown.dismiss();
			}
		}.start();
	}

	/**
	 * Closes the dialog from the latest ShowProgressDialog call right away; it needs
	 * ShowProgressDialog to have run at least once, or dialog is still null.
	 */
	void HideProgressDialog() {
		dialog.dismiss();
	}

	/**
	 * Logs the message, then builds the alert inside runOnUiThread so it can be called from any
	 * thread; the OK button has no listener and only closes the alert.
	 */
	private void complain(final String message) {
		ecLogUtil.ecLogError(TAG, "**** TrivialDrive Error: " + message);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder bld = new AlertDialog.Builder(Ew3Activity.GetContext());
				bld.setMessage(message);
				bld.setTitle("Error");
				bld.setPositiveButton("OK", null);
				ecLogUtil.ecLogDebug(TAG, "Showing alert dialog: " + message);
				bld.create().show();
			}
		});
	}
}
