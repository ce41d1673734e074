/*
 * Runs one HTTP GET on a background thread and reports the response text. doInBackground fetches
 * params[0] and remembers params[1] as the uid. onPostExecute passes the body and the task type to
 * a listener shared by all instances. When the body contains "200 Success.", it also broadcasts
 * action "tpns" with the uid and type. Loading the class installs TpnsHostnameVerifier as the
 * process-wide default hostname verifier.
 */
package com.tutk.kalay.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

@SuppressLint("NewApi")
public class TpnsTask extends AsyncTask<String, Void, String> {
	private final String TAG = TpnsTask.class.getSimpleName();
	
	private final int timeoutMs = 10 * 1000;

	private int type = -1;
	private String uid;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Static, so the most recent setListener call receives the results of every task, including
	 * tasks started before it.
	 */
	private static ResultCallback listener;
	private Context context;
	
	static {
		// Runs once per process, when the class loads, and affects every HttpsURLConnection
		// created afterward, not only these requests.
		HttpsURLConnection.setDefaultHostnameVerifier(new TpnsHostnameVerifier());
	}

	public TpnsTask (Context context, int type) {
		super();
		
		Log.i(TAG, "TPNSTask：" + type);
		this.context = context;
		this.type = type;
	}
	
	public interface ResultCallback {
		public void onResult(String result, int type);
	}
	
	public static void setListener(ResultCallback listener) {
		TpnsTask.listener = listener;
	}
	
	@Override
	protected void onPostExecute(String result) {
		Log.i(TAG, "response:" + result);
		if (listener != null)
			listener.onResult(result, type);
		
		// The success test is a substring match, so any body containing "200 Success." counts,
		// whatever else it holds.
		if (result.contains("200 Success.")) {
			cancelTimer();
			Intent intent = new Intent("tpns");
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			bundle.putInt("type", type);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		if (params.length > 1) {
			if (params[1] != null)
				uid = params[1];
		}
		
		Log.i(TAG, "url:" + params[0]);
		StringBuilder responseStr = new StringBuilder();
		if (null == params || params.length == 0) {
			return responseStr.toString();
		}
		
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(params[0]);
			conn = (HttpURLConnection) url.openConnection();
			// A connect or read that takes longer than 5 seconds raises an IOException; it is
			// logged, and whatever was read so far is returned.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setUseCaches(false);

			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// 获取返回的数据
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));
			// 将reader的数据存入到response中
			String line = null;
			// Each line is followed by "\n", so a non-empty result always ends with a newline.
			while ((line = reader.readLine()) != null) {
				responseStr.append(line);
				responseStr.append("\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (conn != null)
					conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return responseStr.toString();
	}
	
	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
		cancelTimer();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
	}
}
