/*
 * Runs HTTP calls on one shared OkHttp client and returns parsed results on the main thread.
 * getAsyn, postAsyn and UploadDelegate.postAsyn only build a Request. deliver enqueues it, parses
 * the body as JSON into the type captured by the ResultCallback subclass, and posts either
 * onResponse or onError to the main-looper Handler. Every failure, whether a network error, a
 * non-JSON body or a Gson mismatch, ends in onError, so each callback gets exactly one of the two
 * calls.
 */
package com.ixrelin.sharebar.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求：GET、表单 POST 和带文件的 POST，结果在主线程回调
 */
public class OkHttpClientManager {

	private static final OkHttpClient client = new OkHttpClient();
	/**
	 * The handler is bound to the main looper, so callbacks may touch views.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Gson gson = new Gson();
	private static final UploadDelegate uploadDelegate = new UploadDelegate();

	public static class Param {
		String key;
		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public static abstract class ResultCallback<T> {
		/**
		 * mType is the Java type Gson decodes the response into.
		 */
		Type mType;

		public ResultCallback() {
			// The type argument is read from the anonymous subclass, so new
			// ResultCallback<List<String>>(){} gives List<String>. A subclass that names no type
			// argument falls back to JsonElement.
			Type superclass = getClass().getGenericSuperclass();
			mType = superclass instanceof ParameterizedType
					? ((ParameterizedType) superclass).getActualTypeArguments()[0] : JsonElement.class;
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}

	public static class UploadDelegate {
		/** 文件 fileKeys[i] = files[i]，再加上表单参数；没有选图片时 fileKeys、files 为 null */
		public void postAsyn(String url, String[] fileKeys, File[] files, Param[] params, ResultCallback<?> callback, Object tag) {
			MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
			if (params != null) {
				for (Param param : params) {
					// A null value is sent as an empty string rather than skipped.
					builder.addFormDataPart(param.key, param.value == null ? "" : param.value);
				}
			}
			if (fileKeys != null && files != null) {
				// Files are paired with keys by index, up to the shorter of the two arrays. Null
				// files are skipped, so a key without a file sends nothing.
				for (int i = 0; i < files.length && i < fileKeys.length; i++) {
					if (files[i] != null) {
						builder.addFormDataPart(fileKeys[i], files[i].getName(),
								RequestBody.create(MediaType.parse("application/octet-stream"), files[i]));
					}
				}
			}
			// tag is set on the Request so the call can be identified later by that tag.
			deliver(new Request.Builder().url(url).post(builder.build()).tag(tag).build(), callback);
		}
	}

	public static UploadDelegate getUploadDelegate() {
		return uploadDelegate;
	}

	public static void getAsyn(String url, ResultCallback<?> callback) {
		deliver(new Request.Builder().url(url).build(), callback);
	}

	public static void postAsyn(String url, Param[] params, ResultCallback<?> callback) {
		// This path builds a URL-encoded form, unlike the multipart body used for uploads.
		FormEncodingBuilder builder = new FormEncodingBuilder();
		if (params != null) {
			for (Param param : params) {
				builder.add(param.key, param.value == null ? "" : param.value);
			}
		}
		deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
	}

	private static void deliver(final Request request, final ResultCallback callback) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				sendError(request, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// The whole body is read as one string and must be a JSON object or array; a
					// bare string, number or null becomes an error.
					JsonElement json = JsonParser.parseString(response.body().string());
					if (!json.isJsonObject() && !json.isJsonArray()) {
						throw new IOException("not JSON: " + json);
					}
					// Parsing runs on OkHttp's worker thread, and only the finished object is
					// posted to the main thread.
					final Object result = gson.fromJson(json, callback.mType);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (Exception e) {
					sendError(request, e, callback);
				}
			}
		});
	}

	/**
	 * Both the transport-failure path and the parse-failure path use this, so errors also arrive
	 * on the main thread.
	 */
	private static void sendError(final Request request, final Exception e, final ResultCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}
}
