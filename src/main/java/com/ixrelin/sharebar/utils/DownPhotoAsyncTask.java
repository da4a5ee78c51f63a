/*
 * Downloads one image URL on a background thread and reports the bytes or a failure to a listener
 * on the UI thread.
 */
package com.ixrelin.sharebar.utils;

import android.os.AsyncTask;

/**
 * @category 下载图片专用的AsyncTask接口
 */
public class DownPhotoAsyncTask extends AsyncTask<String, Void, byte[]> {

	public interface DownPhotoListener {
		public void onDownSucc(String url, byte[] data);

		public void onDownFail(String url);
	}

	/**
	 * Set before execute; while it is null, results are dropped.
	 */
	DownPhotoListener mListener;

	public void setOnDownPhotoLister(DownPhotoListener listener) {
		mListener = listener;
	}

	String mUrl;

	@Override
	protected byte[] doInBackground(String... params) {
		byte[] data = null;
		if (params == null) {
			return data;
		}
		// Only the first URL is used, and it is kept for the callback.
		mUrl = params[0];
		try {
			data = HttpURLConnection1.downPhotoByHttpURLConnection(mUrl);
		} catch (Exception e) {
			// Errors leave data null, which onPostExecute reports as a failure.
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		// 少于32字节的数据视为下载失败
		if (result != null && result.length >= 32) {
			if (mListener != null) {
				mListener.onDownSucc(mUrl, result);
			}
		} else {
			if (mListener != null) {
				mListener.onDownFail(mUrl);
			}
		}
		super.onPostExecute(result);
	}

}
