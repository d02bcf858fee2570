/*
 * Sends the log folder to the log server: the folder's files zipped as the request body, the
 * upload's parameters as the "meta" JSON in the query. Progress is the share of the body sent. A
 * failure sets the retry flags that KwaiLog reads when the network comes back; success clears it.
 */
package com.kwai.logger.upload;

import android.content.Context;

import com.kwai.logger.KwaiUploadListener;
import com.kwai.logger.utils.KwaiLogConstant;
import com.kwai.logger.utils.NetworkUtils;
import com.kwai.logger.utils.SharedPreferencesUtil;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one log upload synchronously on the calling thread. doUpload checks the network, zips the
 * folder into memory, posts it through the shared OkHttp client, and calls the listener before it
 * returns. Each failure path goes through fail, which stores the retry flag and the extra info in
 * shared preferences and then calls onFailure. Success resets the flag to 0.
 */
public final class LogFileUploadTransfer {
  public static final String UPLOAD_URL = "https://log.kwai.example/rest/log/sdk/upload";
  private static final MediaType ZIP = MediaType.parse("application/zip");

  public static void doUpload(Context context, UploadRequestParams params,
      final KwaiUploadListener listener) throws JSONException {
    // JSONObject.put drops a key whose value is null, so meta leaves out any field that was not
    // set.
    JSONObject meta = new JSONObject()
        .put("app_id", params.mAppId)
        .put("uid", params.mUid)
        .put("sid", params.mSid)
        .put("token", params.mToken)
        .put("did", params.mDid)
        .put("sys", params.mSys)
        .put("device_mod", params.mDeviceMod)
        .put("app_version", params.mAppVersion)
        .put("extra_info", params.mExtraInfo);
    // With no network, nothing is read or sent, but the retry flag is still set.
    if (!NetworkUtils.networkAvailable(context)) {
      fail(context, params, listener, KwaiLogConstant.Error.NETWORK_UNAVAILABLE.getErrCode(),
          KwaiLogConstant.Error.NETWORK_UNAVAILABLE.getErrMsg());
      return;
    }
    final byte[] zip;
    try {
      // Failing to read the folder reports UPLOAD_FAILED with the exception's text, not the enum's
      // default message.
      zip = zip(new File(params.mFileFolder));
    } catch (IOException e) {
      fail(context, params, listener, KwaiLogConstant.Error.UPLOAD_FAILED.getErrCode(), String.valueOf(e));
      return;
    }
    RequestBody body = new RequestBody() {
      @Override
      public MediaType contentType() {
        return ZIP;
      }

      @Override
      public long contentLength() {
        return zip.length;
      }

      @Override
      public void writeTo(BufferedSink sink) throws IOException {
        // Wraps the sink so each chunk passed on is counted; for a 20000-byte zip, finishedSize
        // grows with each chunk, and the last call reports 20000 of 20000.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
          private long mSent;

          @Override
          public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            mSent += byteCount;
            listener.onProgress(zip.length, mSent);
          }
        });
        counting.write(zip);
        counting.flush();
      }
    };
    // The request body holds only the zip; the meta JSON travels URL-encoded in the query string.
    HttpUrl url = HttpUrl.parse(UPLOAD_URL).newBuilder()
        .addQueryParameter("meta", meta.toString()).build();
    Request request = OkHttpManager.getDefaultRequestBuild().url(url).post(body).build();
    try (Response response = OkHttpManager.getOkHttpClient(null).newCall(request).execute()) {
      String text = response.body() == null ? "" : response.body().string();
      // A body that does not start with "{", such as an HTML error page, becomes an empty object,
      // so optInt gives 0 and a 502 reply fails with "HTTP 502".
      JSONObject answer = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
      // Success needs both a 2xx status and result 1; HTTP 200 with {"result":2,"error_msg":"x"}
      // fails with UPLOAD_FAILED and "x".
      if (response.isSuccessful() && answer.optInt("result") == 1) {
        SharedPreferencesUtil.putInt(context, "KEY_NEED_UPLOAD_LOG", 0);
        listener.onSuccess();
      } else {
        fail(context, params, listener, KwaiLogConstant.Error.UPLOAD_FAILED.getErrCode(),
            answer.optString("error_msg", "HTTP " + response.code()));
      }
    } catch (IOException e) {
      fail(context, params, listener, KwaiLogConstant.Error.UPLOAD_FAILED.getErrCode(), String.valueOf(e));
    }
  }

  private static void fail(Context context, UploadRequestParams params, KwaiUploadListener listener,
      int code, String msg) {
    // Flag 1 marks a pending retry; a null extra info is stored as an empty string.
    SharedPreferencesUtil.putInt(context, "KEY_NEED_UPLOAD_LOG", 1);
    SharedPreferencesUtil.putString(context, "KEY_FAILED_UPLOAD_INFO",
        params.mExtraInfo == null ? "" : params.mExtraInfo);
    listener.onFailure(code, msg);
  }

  private static byte[] zip(File folder) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(bytes)) {
      File[] files = folder.listFiles();
      // listFiles returns null for a path that is not a directory or cannot be listed; the upload
      // then sends an empty zip archive instead of failing.
      if (files != null) {
        for (File f : files) {
          // Only top-level regular files are zipped, each under its bare name; subfolders are
          // skipped, and each file is read whole into memory.
          if (f.isFile()) {
            out.putNextEntry(new ZipEntry(f.getName()));
            out.write(Files.readAllBytes(f.toPath()));
            out.closeEntry();
          }
        }
      }
    }
    return bytes.toByteArray();
  }

  private LogFileUploadTransfer() {
  }
}
