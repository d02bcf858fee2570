/*
 * Static logging facade that turns each call into a LogInfo record, optionally echoes it to
 * logcat, and sends it as a Message through a Messenger to the bound LogService. Until init has
 * run and the service connection has delivered a Messenger, records wait in an in-memory cache;
 * the next successful write drains that cache first. init must come first: it builds the configs,
 * starts the background handler thread, initializes MyLog, binds the service and registers a
 * connectivity receiver. Uploads run through AsyncTaskManager, one at a time, and their callbacks
 * are posted to the main thread. Server push notices and network recovery also start uploads,
 * gated by a uid match and a 30-minute interval.
 */
package com.kwai.logger;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.kwai.chat.sdk.client.KwaiNoticeListener;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.components.LogcatTracer;
import com.kwai.components.MyLog;
import com.kwai.components.MyLogConfig;
import com.kwai.logger.async.AsyncTaskManager;
import com.kwai.logger.upload.LogFileUploadTransfer;
import com.kwai.logger.upload.UploadRequestParams;
import com.kwai.logger.utils.KwaiLogConstant;
import com.kwai.logger.utils.LogConfigUtils;
import com.kwai.logger.utils.NetworkUtils;
import com.kwai.logger.utils.SharedPreferencesUtil;
import com.kwai.logger.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kwai App Framework 日志组件对外API.
 */
public final class KwaiLog {

  private static final String TAG = "KwaiLog";
  private static final int MSG_PROCESS = 1;
  private static final int MSG_SUCCESS = 2;
  private static final int MSG_FAILURE = 3;

  public static final String ACTION_UPLOAD_LOG = "uploadlog";
  public static final String ACTION_UPLOAD_USER_LOG = "upload_user_log";
  private static Messenger mMessenger;
  private static Handler mWorkHandler;
  private static volatile Future<?> mFuture;
  private static Context sContext;
  private static KwaiLogConfig sKwaiLogConfig;
  private static MyLogConfig sLogConfig;
  private static LogcatTracer sLogcatTracer;
  private static BroadcastReceiver sNetworkReceiver;
  /**
   * Records waiting for the service; every add, copy and clear happens under this list's own
   * monitor.
   */
  private static final List<LogInfo> mCacheLogs = new ArrayList<>();
  /**
   * Starts at -1 so the first uploadAction always passes the interval check.
   */
  private static volatile long sLastUploadLogTime = -1;
  /**
   * 1000 × 60 × 30 = 1,800,000 ms, which is 30 minutes between push or retry uploads.
   */
  private static final long UPLOAD_INTERVAL = 1000 * 60 * 30;
  /**
   * Arguments for checkInited: true also requires a connected Messenger, while false checks only
   * config and context.
   */
  private static boolean ACTION_WRITE = true;
  private static boolean ACTION_UPLOAD = false;

  /**
   * Main-looper handler; the notify methods post listener callbacks to it so listeners always run
   * on the main thread. Of the message codes it handles, only MSG_FAILURE acts, passing arg1 as
   * the error code and an empty message to the listener in obj.
   */
  private static Handler mHanlder = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MSG_PROCESS:
          break;
        case MSG_SUCCESS:
          break;
        case MSG_FAILURE:
          KwaiUploadListener listener = (KwaiUploadListener)msg.obj;
          if (listener != null) {
            listener.onFailure(msg.arg1, "");
          }
          break;
        default:
          break;
      }
    }
  };
  /**
   * Writes depend on mMessenger: it is set only when the service connects and is cleared on
   * disconnect, after which records go back to the cache.
   */
  private static ServiceConnection sServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      mMessenger = new Messenger(iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      mMessenger = null;
    }
  };

  /**
   * 配置日志模块并进行默认配置.
   *
   * @param context 传入application context
   * @param kwaiLogConfig 初始化日志所传入必要参数
   */
  public static void init(Context context, KwaiLogConfig kwaiLogConfig) {

    // Null arguments return silently, so later calls fail checkInited and their records only
    // accumulate in the cache.
    if (kwaiLogConfig == null || context == null) {
      return;
    }

    sContext = context.getApplicationContext();
    sKwaiLogConfig = kwaiLogConfig;

    // The worker thread is created once, even if init is called again.
    if (mWorkHandler == null) {
      HandlerThread thread = new HandlerThread("log-manager", Process.THREAD_PRIORITY_BACKGROUND);
      thread.start();
      mWorkHandler = new Handler(thread.getLooper());
    }

    // This config drives the logcat tracer and the root-folder check; a second config built below
    // is used for file output.
    sLogConfig = LogConfigUtils.create(
        sKwaiLogConfig.getFileRootFolder(),
        sKwaiLogConfig.getAppName(),
        sKwaiLogConfig.getLogLevel())
        .build();
    sLogcatTracer = new LogcatTracer(
        sLogConfig.getLogLevel(),
        sKwaiLogConfig.isEnableLogcat(),
        sLogConfig.getLogcatTAG());
    if (!sLogConfig.getLogFileRootFolder().exists()) {
      sLogConfig.getLogFileRootFolder().mkdirs();
    }

    // log file
    MyLogConfig mylogConfig = LogConfigUtils.create(
        sKwaiLogConfig.getFileRootFolder(),
        sKwaiLogConfig.getAppName(),
        sKwaiLogConfig.getLogLevel())
        .build();
    // File output always takes every level. The keep period is days in ms, e.g. maxDay 3 → 3 ×
    // 86,400,000 = 259,200,000 ms.
    mylogConfig.setLogLevel(KwaiLogConfig.LogLevle.ALL);
    mylogConfig.setFileKeepPeriod(sKwaiLogConfig.getMaxDay() * 86400000L);
    mylogConfig.setMaxFileBlockCount(sKwaiLogConfig.getFileBlockCount());
    mylogConfig.setFileBlockSize(sKwaiLogConfig.getFileBlockSize());
    MyLog.init(mylogConfig);

    LogService.sAppName = sContext.getPackageName();

    // mMessenger stays null until onServiceConnected runs, so logs written right after init are
    // cached.
    LogService.bindService(sContext,
        sKwaiLogConfig.getFileRootFolder(),
        sKwaiLogConfig.getAppName(),
        sLogConfig.getLogLevel(),
        sServiceConnection);
    listenerNetwork(sContext);
  }

  // network state listener
  private static void listenerNetwork(Context context) {
    if (sNetworkReceiver != null) {
      return;
    }
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(final Context context, final Intent intent) {
        // An upload is retried only when the stored flag is nonzero and the network is available
        // at the moment of the broadcast.
        int needUpload =
            SharedPreferencesUtil.getInt(sContext, "KEY_NEED_UPLOAD_LOG", 0);
        if (needUpload != 0 && NetworkUtils.networkAvailable(context)) {
          retryUpload();
        }
      }
    };
    IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    sContext.registerReceiver(networkReceiver, intentFilter);
    sNetworkReceiver = networkReceiver;
  }

  private static void retryUpload() {
    // Reuses the stored extra info, defaulting to empty. It passes the current uid, so
    // uploadAction's uid check always passes, even when both values are null.
    String extra =
        SharedPreferencesUtil.getString(sContext, "KEY_FAILED_UPLOAD_INFO", "");
    uploadAction(sKwaiLogConfig.getUid(), extra);
  }

  /**
   * Must follow init; before it, sKwaiLogConfig is null.
   */
  public static void signIn(String uid) {
    sKwaiLogConfig.setUid(uid);
  }

  private static void uploadAction(String uid, String extra) {
    // Notices for a different user are dropped. TextUtils.equals treats two nulls as equal.
    if (!TextUtils.equals(uid, sKwaiLogConfig.getUid())) {
      e(TAG, " upload action with " + uid + "diverged from " + sKwaiLogConfig.getUid());
      return;
    }
    // The timestamp is updated after every call to upload, even one that upload rejects. Example:
    // a request 20 minutes after the last one gives 1,200,000 ≤ 1,800,000, so it is skipped.
    if (System.currentTimeMillis() - sLastUploadLogTime > UPLOAD_INTERVAL) {
      upload(extra, sPushUploadListener);
      sLastUploadLogTime = System.currentTimeMillis();
      e(TAG, " onUploadLog " + uid);
    } else {
      e(TAG, " onUploadLog " + "but cancel ,upload time is litter then 30 min");
    }
  }

  /**
   * 上传接口，用于触发上传操作.
   *
   * @param kwaiUploadListener 结果回调，必须非空
   */
  public static void upload(final KwaiUploadListener kwaiUploadListener) {
    // Sends only the app id as extra info. A JSONException is just printed, and the listener is
    // never called.
    try {
      JSONObject extra = new JSONObject();
      if (sKwaiLogConfig != null) {
        extra.put("app_id", sKwaiLogConfig.getAppId());
      }
      upload(extra.toString(), kwaiUploadListener);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Synchronized so that testing and replacing mFuture is atomic among callers. While an upload
   * task is still running, new requests fail at once with FREQUENCE_EXCEED on the caller's thread,
   * not posted to the main thread.
   */
  private synchronized static void upload(
      final String externInfo, final KwaiUploadListener listener) {
    if (mFuture == null || mFuture.isCancelled() || mFuture.isDone()) {
      // ACTION_UPLOAD is false, so an upload needs only init, not a connected service.
      if (checkInited(ACTION_UPLOAD)) {
        mFuture = AsyncTaskManager.exeTask(new Runnable() {
          @Override
          public void run() {
            try {
              // The inner listener relays every transfer callback to the main thread through the
              // notify helpers.
              LogFileUploadTransfer.doUpload(sContext, getUploadRequestParams(), new KwaiUploadListener() {
                @Override
                public void onProgress(long totalSize, long finishedSize) {
                  notifyUploadProcess(listener, totalSize, finishedSize);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                  notifyUploadFailure(listener, errorCode, errorMsg);
                }

                @Override
                public void onSuccess() {
                  notifyUploadSuccess(listener);
                }
              });
            } catch (JSONException e) {
              // A failure to build the parameters is logged through addLog, and the caller's
              // listener gets no callback.
              addLog(16, Log.getStackTraceString(e), "updaload");
            }
          }

          @NonNull
          private UploadRequestParams getUploadRequestParams() throws JSONException {
            UploadRequestParams uploadRequestParams = new UploadRequestParams();
            uploadRequestParams.mAppId = sKwaiLogConfig.getAppId();
            uploadRequestParams.mUid = sKwaiLogConfig.getUid();
            uploadRequestParams.mFileFolder = sKwaiLogConfig.getFileRootFolder();
            uploadRequestParams.mSid = sKwaiLogConfig.getSid();
            uploadRequestParams.mToken = sKwaiLogConfig.getToken();
            uploadRequestParams.mDid = sKwaiLogConfig.getDid();
            uploadRequestParams.mSys = SysUtils.getSys();
            uploadRequestParams.mDeviceMod = SysUtils.getDeviceMod();
            uploadRequestParams.mAppVersion = SysUtils.getAppVersion(sContext);
            uploadRequestParams.mExtraInfo = externInfo;
            return uploadRequestParams;
          }
        });
      } else {
        notifyUploadFailure(listener, KwaiLogConstant.Error.NOT_INIT.getErrCode(),
            KwaiLogConstant.Error.NOT_INIT.getErrMsg());
      }
    } else {
      listener.onFailure(KwaiLogConstant.Error.FREQUENCE_EXCEED.getErrCode(),
          KwaiLogConstant.Error.FREQUENCE_EXCEED.getErrMsg());
    }
  }

  /**
   * A null listener is ignored; otherwise the failure is delivered on the main looper.
   */
  private static void notifyUploadFailure(KwaiUploadListener listener, final int errorCode, final String errorMsg) {
    if (listener == null) {
      return;
    }
    mHanlder.post(new Runnable() {
      @Override
      public void run() {
        listener.onFailure(errorCode, errorMsg);
      }
    });
  }

  private static void notifyUploadSuccess(KwaiUploadListener listener) {
    if (listener == null) {
      return;
    }
    mHanlder.post(new Runnable() {
      @Override
      public void run() {
        listener.onSuccess();
      }
    });
  }

  private static void notifyUploadProcess(KwaiUploadListener listener, final long totalSize, final long finishedSize) {
    if (listener == null) {
      return;
    }
    mHanlder.post(new Runnable() {
      @Override
      public void run() {
        listener.onProgress(totalSize, finishedSize);
      }
    });
  }

  /**
   * 按业务名创建日志打印对象.
   *
   * @param bizName 日志业务名
   */
  public static LogInfo of(@NonNull String bizName) {
    return new LogInfo()
                .setBizName(bizName);
  }

  /**
   * 调试日志打印.
   *
   * @param tag 日志tag
   * @param msg 日志消息
   */
  public static void d(String tag, String msg) {
    // Debug calls are recorded at Log.VERBOSE.
    addLog(Log.VERBOSE, msg, tag);
  }

  /**
   * 异常日志打印.
   *
   * @param tag 日志tag
   * @param msg 日志消息
   */
  public static void e(String tag, String msg) {
    addLog(16, msg, tag);
  }

  /**
   * 异常日志打印，同时支持打印一个exception.
   *
   * @param tag 日志tag
   * @param msg 日志消息
   * @param tr 日志打印一个异常
   */
  public static void e(String tag, String msg, Throwable tr) {
    addLog(16, msg, tag, tr);
  }

  /**
   * 警告日志打印.
   *
   * @param tag 日志tag
   * @param msg 日志消息
   */
  public static void w(String tag, String msg) {
    addLog(8, msg, tag);
  }

  /**
   * 信息日志打印.
   *
   * @param tag 日志tag
   * @param msg 日志消息
   */
  public static void i(String tag, String msg) {
    addLog(Log.INFO, msg, tag);
  }

  private static void addLog(int level, String msg, String tag) {
    addLog(level, msg, tag, null);
  }

  /**
   * Builds a record without a business name.
   */
  private static void addLog(int level, String msg, String tag, Throwable tr) {
    LogInfo logInfo = new LogInfo();
    logInfo.mLevel = level;
    logInfo.mMessage = msg;
    logInfo.mTag = tag;
    logInfo.mThrowable = tr;
    addLog(logInfo);
  }

  private static void addLog(final LogInfo message) {
    // ACTION_WRITE is true, so this path needs a connected Messenger; if none is connected,
    // checkInited starts a rebind and the record is cached.
    if (checkInited(ACTION_WRITE)) {
      if (sKwaiLogConfig.isEnableLogcat()) {
        sLogcatTracer.trace(
            message.mLevel,
            Thread.currentThread(),
            System.currentTimeMillis(),
            message.mTag,
            message.mMessage,
            message.mThrowable);
      }
      // Sends the cached records before this one, so records reach the service in call order.
      flushCache();
      saveLogToFile(message);
    } else {
      // Before init the config is null; this path then only caches the record.
      if (sKwaiLogConfig != null && sKwaiLogConfig.isEnableLogcat()) {
        sLogcatTracer.trace(
            message.mLevel,
            Thread.currentThread(),
            System.currentTimeMillis(),
            message.mTag,
            message.mMessage,
            message.mThrowable);
      }
      appendIntoCache(message);
    }
  }

  private static void flushCache() {
    // This unlocked emptiness check only skips work; the copy and clear happen together under the
    // lock.
    if (mCacheLogs.isEmpty()) {
      return;
    }
    List<LogInfo> cacheLogs;
    synchronized (mCacheLogs) {
      cacheLogs = new ArrayList<>(mCacheLogs);
      mCacheLogs.clear();
    }

    // Sends happen outside the lock. A record whose send fails is re-appended by saveLogToFile.
    for (LogInfo log : cacheLogs) {
      saveLogToFile(log);
    }
  }

  private static void appendIntoCache(LogInfo message) {
    synchronized (mCacheLogs) {
      mCacheLogs.add(message);
    }
  }

  private static void saveLogToFile(LogInfo message) {
    // Message code 1 carries the record's bundle plus the current process-name prefix.
    Message msg = Message.obtain(mWorkHandler, 1);
    Bundle data = message.toBundle();
    data.putString("process_name",
        SysUtils.getPrefixFromCurrentProcessName(sContext));
    msg.setData(data);

    try {
      // A null mMessenger throws a NullPointerException, which this catch also handles, so the
      // record returns to the cache.
      mMessenger.send(msg);
    } catch (Exception e) {
      appendIntoCache(message);
    }
  }

  private static boolean checkInited(boolean startService) {
    // Returns false when there is no config or context, i.e. init has not completed.
    if (sKwaiLogConfig == null || sContext == null) {
      Log.e(TAG, "sConfig is null, please call init()");
      return false;
    }

    // Starts a rebind but still returns false; the caller caches the record until
    // onServiceConnected sets mMessenger.
    if (startService && mMessenger == null) {
      LogService.bindService(sContext,
          sKwaiLogConfig.getFileRootFolder(),
          sKwaiLogConfig.getAppName(),
          sKwaiLogConfig.getLogLevel(),
          sServiceConnection);
      return false;
    }

    return true;
  }

  /**
   * 注册与takeservice 的通道，接受服务器push日志上传命令.
   *
   */
  public static void register() {
    // Subscribes to notices with the ACTION_UPLOAD_LOG action; each notice is routed through
    // uploadAction.
    KwaiSignalManager.getInstance().registerNoticeListener(sNotifierUploadListener,
        KwaiLog.ACTION_UPLOAD_LOG);
  }

  /**
   * Listener for push- and retry-triggered uploads; it records progress and results back into this
   * log at debug level.
   */
  private static KwaiUploadListener sPushUploadListener = new KwaiUploadListener() {
    @Override
    public void onProgress(long totalSize, long finishedSize) {
      d(TAG, String.format("push upload log: %d/%d", finishedSize, totalSize));
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
      d(TAG, String.format("push upload log failed: %d: %s", errorCode, errorMsg));
    }

    @Override
    public void onSuccess() {
      d(TAG, "push upload log success!");
    }
  };

  private static KwaiNoticeListener sNotifierUploadListener = new KwaiNoticeListener() {
    @Override
    public void onNoticeAccept(final String uid, final String notice, final String extra) {
      uploadAction(uid, extra);
    }
  };

  /**
   * clean the non retention logs.
   *
   */
  public static void cleanLog() {
    // Passes an array holding 0 to MyLog.cleanAllNonRetentionLogs.
    MyLog.cleanAllNonRetentionLogs(new int[]{0});
  }

  /**
   * One log record, also used as a builder by of(); toBundle fixes the bundle keys that
   * saveLogToFile sends.
   */
  public static class LogInfo {
    int mLevel;
    String mTag;
    String mMessage;
    String mBizName;
    Throwable mThrowable;

    LogInfo() {
    }

    LogInfo setBizName(String bizName) {
      mBizName = bizName;
      return this;
    }

    Bundle toBundle() {
      Bundle data = new Bundle();
      data.putInt("level", mLevel);
      data.putString("tag", mTag);
      data.putString("msg", mMessage);
      data.putString("log_business_name", mBizName);
      // Throwable is Serializable, so a null or non-null throwable can be stored.
      data.putSerializable("log_business_throwable", mThrowable);

      return data;
    }

    /**
     * 一般日志打印.
     *
     * @param tag 日志tag
     * @param msg 日志消息
     */
    public void d(String tag, String msg) {
      this.mLevel = Log.VERBOSE;
      this.mMessage = msg;
      this.mTag = tag;
      addLog(this);
    }

    /**
     * 异常日志打印.
     *
     * @param tag 日志tag
     * @param msg 日志消息
     */
    public void e(String tag, String msg) {
      e(tag, msg, null);
    }

    /**
     * 异常日志打印.
     *
     * @param tag 日志tag
     * @param msg 日志消息
     * @param throwable 异常堆栈信息日志
     */
    public void e(String tag, String msg, Throwable throwable) {
      this.mLevel = 16;
      this.mMessage = msg;
      this.mTag = tag;
      this.mThrowable = throwable;
      addLog(this);
    }

    /**
     * 一般日志打印.
     *
     * @param tag 日志tag
     * @param msg 日志消息
     */
    public void w(String tag, String msg) {
      this.mLevel = 8;
      this.mMessage = msg;
      this.mTag = tag;
      addLog(this);
    }

    /**
     * 一般日志打印.
     *
     * @param tag 日志tag
     * @param msg 日志消息
     */
    public void i(String tag, String msg) {
      this.mLevel = Log.INFO;
      this.mMessage = msg;
      this.mTag = tag;
      addLog(this);
    }
  }

  private KwaiLog() {
  }
}
