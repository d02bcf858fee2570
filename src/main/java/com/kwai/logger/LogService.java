/*
 * Bound service that writes KwaiLog's records to the log files. Records arrive as what==1
 * messages on its Messenger; those whose level is in the level mask given at bind time go to
 * MyLog, on the service's own thread. If MyLog has not been set up in this process, the service
 * sets it up from the root folder and app name given at bind time.
 */
package com.kwai.logger;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.kwai.components.MyLog;
import com.kwai.logger.utils.LogConfigUtils;

public class LogService extends Service {
  private static final String EXTRA_ROOT = "file_root_folder";
  private static final String EXTRA_APP_NAME = "app_name";
  private static final String EXTRA_LEVEL = "log_level";
  public static String sAppName;

  private HandlerThread mThread;
  private volatile int mLogLevel = KwaiLogConfig.LogLevle.ALL;

  public static void bindService(Context context, String fileRootFolder, String appName,
      int logLevel, ServiceConnection connection) {
    Intent intent = new Intent(context, LogService.class)
        .putExtra(EXTRA_ROOT, fileRootFolder)
        .putExtra(EXTRA_APP_NAME, appName)
        .putExtra(EXTRA_LEVEL, logLevel);
    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
  }

  @Override
  public IBinder onBind(Intent intent) {
    mLogLevel = intent.getIntExtra(EXTRA_LEVEL, KwaiLogConfig.LogLevle.ALL);
    String root = intent.getStringExtra(EXTRA_ROOT);
    if (MyLog.getConfig() == null && root != null) {
      MyLog.init(LogConfigUtils.create(root, intent.getStringExtra(EXTRA_APP_NAME),
          KwaiLogConfig.LogLevle.ALL).build());
    }
    if (mThread == null) {
      mThread = new HandlerThread("log-writer");
      mThread.start();
    }
    return new Messenger(new Handler(mThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what != 1) {
          return;
        }
        Bundle data = msg.getData();
        int level = data.getInt("level");
        if ((level & mLogLevel) != 0) {
          MyLog.log(level, data.getString("tag"), data.getString("msg"),
              (Throwable) data.getSerializable("log_business_throwable"),
              data.getString("log_business_name"), data.getString("process_name"));
        }
      }
    }).getBinder();
  }

  @Override
  public void onDestroy() {
    if (mThread != null) {
      mThread.quitSafely();
    }
    super.onDestroy();
  }
}
