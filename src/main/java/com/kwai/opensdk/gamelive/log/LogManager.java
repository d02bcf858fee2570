/*
 * Collects client analytics events (click, show, task, stat, launch and exception events) and
 * wraps each in a report. Every report gets a newly built common package holding identity, app,
 * device, network, location, experiment and time data. The serialized bytes then go to a
 * LogService. The constructor binds to that service and starts a dedicated worker thread. Almost
 * every logging method posts its work to that thread, so reports are built and sent in call order.
 * When the binder is not connected yet, or a remote call throws, each operation instead starts the
 * service with an Intent extra carrying the same data.
 */
package com.kwai.opensdk.gamelive.log;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.packages.nano.ClientBase;
import com.kuaishou.client.log.packages.nano.ClientCommon;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.LogBinder;
import com.kwai.opensdk.gamelive.common.DeviceIDUtil;
import com.kwai.opensdk.gamelive.data.Location;
import com.kwai.opensdk.gamelive.log.service.LogService;
import com.kwai.opensdk.gamelive.ui.util.LiveUtil;
import com.kwai.opensdk.livecommon.Utils;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class LogManager {

    private Context mContext;
    /**
     * Remote interface to LogService. It stays null until onServiceConnected runs and returns to
     * null on disconnect, so every caller checks it and falls back to startService when it is
     * missing.
     */
    private LogBinder mLogBinder;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The framework delivers this callback on the main thread after binding completes. Log
            // calls made right after construction can therefore still see null and go through the
            // Intent fallback.
            mLogBinder = LogBinder.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mLogBinder = null;
        }
    };
    /**
     * Handler on the log-manager thread. All posted logging work runs here one runnable at a time,
     * so the refer and current page fields are read and written by that thread in queue order.
     */
    private Handler mWorkHandler;
    /**
     * Element of the most recent click. logClickEvent attaches it as referElementPackage on the
     * next click and then replaces it.
     */
    private ClientEvent.ElementPackage mReferElement;
    private ClientEvent.UrlPackage mReferUrl;
    /**
     * Default page URL for click, show and task events that do not supply one; clearPageInfo
     * resets it.
     */
    private ClientEvent.UrlPackage mCurrentUrl;
    /**
     * Cached ISP name. It is fetched lazily when a network package is built and fetched again
     * while it stays empty.
     */
    private String mIsp = "";

    /**
     * Static, so it holds the configuration of whichever LogManager was constructed last, shared
     * by all instances.
     */
    public static LogConfiguration mConfiguration;

    /**
     * The configuration is created first because every build method reads the static field. The
     * worker thread is started before its Looper is taken, because getLooper waits until the
     * thread has prepared one. bindService is asynchronous, so mLogBinder is still null when this
     * returns.
     */
    public LogManager(Context context){
        mConfiguration = createLogConfiguration();
        this.mContext = context;
        HandlerThread workHandlerThread = new HandlerThread("log-manager");
        workHandlerThread.start();
        mWorkHandler = new Handler(workHandlerThread.getLooper());
        context.bindService(new Intent(context, LogService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs on the caller's thread, unlike the event methods, and tells the service a page is about
     * to be created. If the binder is absent, the service is started with a boolean extra instead.
     */
    public void beforePageCreate() {
        try {
            if (mLogBinder != null) {
                mLogBinder.beforePageCreate();
            } else {
                retrySaveBeforePageCreate();
            }
        } catch (Exception e) {
            // A remote failure also falls back to the Intent path, so the service still receives
            // the notification.
            retrySaveBeforePageCreate();
        }
    }

    /**
     * Fallback that passes the flag through startService. Any failure to start the service is
     * swallowed, and the notification is then lost.
     */
    void retrySaveBeforePageCreate() {
        try {
            Intent intent = new Intent(mContext, LogService.class);
            intent.putExtra("beforePageCreate", true);
            mContext.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The page key is the activity's hashCode as a decimal string, so a hash of 12345678 gives
     * "12345678". The same activity yields the same key, which lets the service match later calls
     * for that page.
     */
    public void onPageCreate(Activity activity) {
        String key = String.valueOf(activity.hashCode());
        try {
            if (mLogBinder != null) {
                mLogBinder.onPageCreate(key);
            } else {
                retryAddPage(key);
            }
        } catch (Exception e) {
            retryAddPage(key);
        }

    }

    /**
     * Page-creation fallback. It sends the key in the "keyPage" extra and ignores any failure to
     * start the service.
     */
    void retryAddPage(String pageKey) {
        try {
            Intent intent = new Intent(mContext, LogService.class);
            intent.putExtra("keyPage", pageKey);
            mContext.startService(intent);
        } catch (Exception ee) {
        }
    }

    /**
     * Page-destruction fallback. It uses the "destroyCreate" extra name, which differs from the
     * page-creation extra so the service can tell the two apart.
     */
    void retryDestroyPage(String key) {
        try {
            Intent intent = new Intent(mContext, LogService.class);
            intent.putExtra("destroyCreate", key);
            mContext.startService(intent);
        } catch (Exception ee) {
        }
    }

    /**
     * Final step for every event. When logging is enabled, the report is serialized with
     * MessageNano and sent over the binder together with the realtime flag. A missing binder or a
     * failed remote call sends the record to retryAddLog, which does not carry the realtime flag.
     */
    private void addLog(ClientLog.ReportEvent record, boolean realtimeRequest) {
        if (mConfiguration.enableLog()) {
            if (mLogBinder != null) {
                try {
                    mLogBinder.log(realtimeRequest, MessageNano.toByteArray(record));
                } catch (Exception e) {
                    retryAddLog(record);
                }
            } else {
                retryAddLog(record);
            }
        }
    }

    /**
     * Binds again so later calls can reach the binder, then starts the service with the serialized
     * record in the "log" extra. If either step throws, the record is only printed to logcat and
     * is not kept.
     */
    private void retryAddLog(ClientLog.ReportEvent record) {
        try {
            Intent intent = new Intent(mContext, LogService.class);
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

            Intent startIntent = new Intent(mContext, LogService.class);
            startIntent.putExtra("log", MessageNano.toByteArray(record));
            mContext.startService(startIntent);
        } catch (Exception e) {
            Log.d("logCrash", record.toString());
        }
    }

    /**
     * userId becomes 0 when the configuration reports no account; deviceId is taken as given.
     */
    private ClientBase.IdentityPackage buildIdentityPackage() {
        ClientBase.IdentityPackage identityPackage = new ClientBase.IdentityPackage();
        identityPackage.userId = mConfiguration.getUserId() == null ? 0 : mConfiguration.getUserId();
        identityPackage.deviceId = mConfiguration.getDeviceId();
        return identityPackage;
    }

    private ClientBase.DevicePackage buildDevicePackage() {
        ClientBase.DevicePackage devicePackage = new ClientBase.DevicePackage();
        // osVersion holds the API level, for example "30". The model is the manufacturer followed
        // by the model in parentheses.
        devicePackage.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        devicePackage.model = Build.MANUFACTURER + "(" + Build.MODEL + ")";
        return devicePackage;
    }

    private ClientCommon.AppPackage buildAppPackage() {
        ClientCommon.AppPackage appPackage = new ClientCommon.AppPackage();
        appPackage.versionName = mConfiguration.getVersionName();
        appPackage.versionCode = mConfiguration.getVersionCode();
        appPackage.channel = mConfiguration.getChannel();
        // Language tag taken from the default locale: en and US give "en-US", and an empty country
        // gives "en-".
        appPackage.language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        appPackage.platform = mConfiguration.getPlatform();
        appPackage.product = mConfiguration.getProduct();
        appPackage.packageName = mConfiguration.getPackageName() == null ? "" : mConfiguration.getPackageName();
        return appPackage;
    }

    /**
     * When the configuration supplies a time difference, syncStatus is set to 1 and the offset is
     * copied. Otherwise the package keeps default values; the configuration created in this class
     * returns null here.
     */
    private ClientBase.TimePackage buildTimePackage() {
        ClientBase.TimePackage timePackage = new ClientBase.TimePackage();
        Long diff = mConfiguration.getDeviceTimeDiff();
        if (diff != null) {
            timePackage.syncStatus = 1;
            timePackage.clientTimeDiff = diff;
        }
        return timePackage;
    }

    /**
     * ip is always sent as an empty string. The network type is read on every call, while the ISP
     * comes from the mIsp cache.
     */
    private ClientBase.NetworkPackage buildNetworkPackage() {
        ClientBase.NetworkPackage networkPackage = new ClientBase.NetworkPackage();
        networkPackage.ip = "";
        networkPackage.type = LiveUtil.getType(mContext);
        if (TextUtils.isEmpty(mIsp)) {
            mIsp = Utils.getIsp(mContext);
        }
        networkPackage.isp = mIsp;
        return networkPackage;
    }

    /**
     * With no location, the package keeps its defaults. Null string fields are replaced by empty
     * strings, and the coordinates are copied as they are.
     */
    private ClientBase.LocationPackage buildLocationPackage() {
        ClientBase.LocationPackage locationPackage = new ClientBase.LocationPackage();
        Location curLocation = mConfiguration.getLocation();
        if (curLocation != null) {
            locationPackage.city = curLocation.mCity == null ? "" : curLocation.mCity;
            locationPackage.country = curLocation.mCountry == null ? "" : curLocation.mCountry;
            locationPackage.latitude = curLocation.mLatitude;
            locationPackage.longitude = curLocation.mLongitude;
            locationPackage.province = curLocation.mProvince == null ? "" : curLocation.mProvince;
            locationPackage.street = curLocation.mStreet == null ? "" : curLocation.mStreet;
            locationPackage.unnormalized = curLocation.mAddress == null ? "" : curLocation.mAddress;
        }
        return locationPackage;
    }

    /**
     * Built fresh for every report. Each record therefore reflects the identity, network and
     * location at the moment its runnable runs on the worker thread, not when the log method was
     * called.
     */
    @NonNull
    private ClientCommon.CommonPackage buildCommonPackage() {
        ClientCommon.CommonPackage commonPackage = new ClientCommon.CommonPackage();
        commonPackage.identityPackage = buildIdentityPackage();
        commonPackage.appPackage = buildAppPackage();
        commonPackage.devicePackage = buildDevicePackage();
        commonPackage.networkPackage = buildNetworkPackage();
        commonPackage.locationPackage = buildLocationPackage();
        // Stays null when the configuration has no A/B entries.
        commonPackage.experiment = buildExperimentParams(mConfiguration.getABTestConfig());
        commonPackage.timePackage = buildTimePackage();
        return commonPackage;
    }

    /**
     * Posted rather than cleared directly, so the reset is ordered after events already queued;
     * those events still see the old page values.
     */
    public void clearPageInfo() {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mReferElement = null;
                mReferUrl = null;
                mCurrentUrl = null;
            }
        });
    }

    /**
     * Non-realtime overload.
     */
    public void logStatEvent(ClientStat.StatPackage statPackage) {
        logStatEvent(statPackage, false);
    }

    /**
     * Launch events are never realtime and carry no URL data, only the event, the common package
     * and the timestamp.
     */
    public void logStatEvent(ClientEvent.LaunchEvent launchEvent) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                ClientLog.ReportEvent report = new ClientLog.ReportEvent();
                ClientEvent.EventPackage event = new ClientEvent.EventPackage();
                event.launchEvent = launchEvent;
                report.eventPackage = event;
                report.commonPackage = buildCommonPackage();
                report.clientTimestamp = System.currentTimeMillis();
                addLog(report, false);
            }
        });

    }

    /**
     * The stat package is assigned by reference inside the runnable, so changes made to it before
     * the runnable runs are included in what is sent.
     */
    public void logStatEvent(final ClientStat.StatPackage statPackage, boolean realtimeRequest) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                ClientLog.ReportEvent report = new ClientLog.ReportEvent();
                report.statPackage = statPackage;
                report.commonPackage = buildCommonPackage();
                report.clientTimestamp = System.currentTimeMillis();
                addLog(report, realtimeRequest);
            }
        });

    }

    /**
     * Builds a TaskEvent on the worker thread. A null urlPackage falls back to mCurrentUrl as read
     * at run time. A null sessionId gets a new random UUID, so two calls share a session only when
     * the caller passes the same id.
     */
    private void logTaskEvent(final int status, final int action,
                              final int trigger, String sessionId,
                              ClientEvent.ElementPackage elementPackage,
                              ClientEvent.ResultPackage resultPackage,
                              ClientContent.ContentPackage contentPackage,
                              ClientEvent.UrlPackage urlPackage,
                              ClientTaskDetail.TaskDetailPackage detailPackage,
                              boolean realtimeRequest) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                ClientEvent.TaskEvent taskEvent = new ClientEvent.TaskEvent();
                taskEvent.action = action;
                taskEvent.status = status;
                taskEvent.urlPackage = urlPackage == null ? mCurrentUrl : urlPackage;
                taskEvent.resultPackage = resultPackage;
                taskEvent.contentPackage = contentPackage;
                taskEvent.sessionId = sessionId == null ? generateTaskSessionId() : sessionId;
                taskEvent.trigger = trigger;
                taskEvent.taskDetailPackage = detailPackage;
                taskEvent.elementPackage = elementPackage;
                ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
                eventPackage.taskEvent = taskEvent;
                addLog(buildReportEvent(eventPackage), realtimeRequest);
            }
        });
    }


    /**
     * Records the current refer element, refer URL and current URL, then stores this click's
     * element as the new refer element. As a result, the next click points back to this one.
     * Because this happens inside the posted runnable, the refer chain follows the order in which
     * clicks were queued. A null or empty message is sent as an empty string.
     */
    public void logClickEvent(final String msg, final int type, final ClientEvent.ElementPackage elementPackage, final ClientContent.ContentPackage contentPackage) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                ClientEvent.ClickEvent event = new ClientEvent.ClickEvent();
                event.contentPackage = contentPackage;
                event.elementPackage = elementPackage;
                event.referElementPackage = mReferElement;
                event.referUrlPackage = mReferUrl;
                event.urlPackage = mCurrentUrl;
                event.type = type;
                event.extraMessage = !TextUtils.isEmpty(msg) ? msg : "";
                mReferElement = elementPackage;
                ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
                eventPackage.clickEvent = event;
                addLog(buildReportEvent(eventPackage), false);
            }
        });

    }

    /**
     * Same as the four-argument form with an empty extra message.
     */
    public void logClickEvent(final int type, final ClientEvent.ElementPackage elementPackage, final ClientContent.ContentPackage contentPackage) {
        logClickEvent("", type, elementPackage, contentPackage);
    }

    /**
     * Exception events get the common package and timestamp through buildReportEvent and are never
     * realtime.
     */
    public void logException(final ClientEvent.ExceptionEvent exceptionEvent) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
                eventPackage.exceptionEvent = exceptionEvent;
                addLog(buildReportEvent(eventPackage), false);
            }
        });
    }

    /**
     * Uses the current URL as the target page.
     */
    public void logShowEvent(final ClientEvent.ShowEvent showEvent) {
        logShowEvent(mCurrentUrl, showEvent);
    }

    /**
     * urlPackage and referUrlPackage are set on the caller's thread before posting. Click events,
     * by contrast, read the page fields inside the worker runnable.
     */
    public void logShowEvent(final ClientEvent.UrlPackage targetUrl, final ClientEvent.ShowEvent showEvent) {
        showEvent.urlPackage = targetUrl;
        showEvent.referUrlPackage = mReferUrl;
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                ClientLog.ReportEvent report = new ClientLog.ReportEvent();
                ClientEvent.EventPackage event = new ClientEvent.EventPackage();
                event.showEvent = showEvent;
                report.eventPackage = event;
                report.commonPackage = buildCommonPackage();
                report.clientTimestamp = System.currentTimeMillis();
                addLog(report, false);
            }
        });
    }

    /**
     * Wraps type, element and content in a new ShowEvent aimed at the current URL.
     */
    public void logShowEvent(final int type, ClientEvent.ElementPackage elementPackage,
                             ClientContent.ContentPackage contentPackage) {
        ClientEvent.ShowEvent event = new ClientEvent.ShowEvent();
        event.type = type;
        event.elementPackage = elementPackage;
        event.contentPackage = contentPackage;
        logShowEvent(event);

    }


    /**
     * Report wrapper shared by task, click and exception events. The timestamp is taken when the
     * runnable runs, not when the event was requested.
     */
    private ClientLog.ReportEvent buildReportEvent(ClientEvent.EventPackage eventPackage) {
        ClientLog.ReportEvent report = new ClientLog.ReportEvent();
        report.clientTimestamp = System.currentTimeMillis();
        report.commonPackage = buildCommonPackage();
        report.eventPackage = eventPackage;
        return report;
    }

    /**
     * A random UUID in its standard 36-character text form, such as
     * xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx.
     */
    public String generateTaskSessionId() {
        return UUID.randomUUID().toString();
    }


    /**
     * Converts each A/B map entry into an Experiment name and value pair, in the map's iteration
     * order. For example, a two-entry map gives a two-element array. A null or empty map yields
     * null rather than an empty array.
     */
    private static ClientBase.Experiment[] buildExperimentParams(Map<String, String> abTestConfig) {
        ClientBase.Experiment[] experiments = null;
        if ((abTestConfig != null) && !abTestConfig.isEmpty()) {
            int index = 0;
            experiments = new ClientBase.Experiment[abTestConfig.size()];
            for (Map.Entry<String, String> entry : abTestConfig.entrySet()) {
                ClientBase.Experiment experiment = new ClientBase.Experiment();
                experiment.name = entry.getKey();
                experiment.value = entry.getValue();
                experiments[index++] = experiment;
            }
        }
        return experiments;
    }

    /**
     * Configuration backed by the GameLive singleton for device id, account, package name, app
     * name and location. The remaining settings are fixed values. The singleton-backed values are
     * read on every call, so they follow changes such as a different account.
     */
    private LogConfiguration createLogConfiguration() {
        LogConfiguration logConfiguration = new LogConfiguration() {
            @Override
            public String getDeviceId() {
                return DeviceIDUtil.getDeviceId(GameLive.getInstance().getContext());
            }

            @Override
            public Long getUserId() {
                // The account uid string is parsed as a long on every call. The result is null
                // when there is no account info, and buildIdentityPackage turns that into 0.
                return GameLive.getInstance().getAccountInfo() != null ?
                        Long.parseLong(GameLive.getInstance().getAccountInfo().getUid()) : null;
            }

            @Override
            public String getPackageName() {
                return GameLive.getInstance().getContext().getPackageName();
            }

            @Override
            public String getAppName() {
                return GameLive.getInstance().getAppName();
            }

            @Override
            public LogSender createLogSender() {
                return new KwaiLogSender();
            }

            @Override
            public Location getLocation() {
                return GameLive.getInstance().getLiveListener().getLocation();
            }

            @Override
            public boolean enableLog() {
                return true;
            }

            @Override
            public Map<String, String> getABTestConfig() {
                return null;
            }

            @Override
            public int getAppDiskUsed() {
                return 0;
            }

            @Override
            public String getChannel() {
                return "RELEASE";
            }

            @Override
            public String getDatabaseName() {
                return "recordDatabase.db";
            }

            @Override
            public Long getDeviceTimeDiff() {
                return null;
            }

            @Override
            public long getLogIntervalSendTime() {
                return 120000L;
            }

            @Override
            public long getLogRetentionTime() {
                return 7200000L;
            }

            @Override
            public int getMaxFailedCount() {
                return 20;
            }

            @Override
            public int getPlatform() {
                return 1;
            }

            @Override
            public int getProduct() {
                return 14;
            }

            @Override
            public int getVersionCode() {
                return 1;
            }

            @Override
            public String getVersionName() {
                return "0.0.1";
            }
        };
        return logConfiguration;
    }


    /**
     * Holds task-event fields for a status and action fixed at construction. Each setter returns
     * the builder for chaining. Fields left unset keep Java defaults: null, 0 or false.
     */
    public static class TaskEventBuilder {

        private final int mStatus;
        private final int mAction;
        private ClientEvent.ResultPackage mResultPackage;
        private ClientContent.ContentPackage mContentPackage;
        private ClientEvent.UrlPackage mUrlPackage;
        private ClientTaskDetail.TaskDetailPackage mTaskDetailPackage;
        private String mSessionId;
        private int mTrigger;
        private ClientEvent.ElementPackage mElementPackage;
        private boolean mRealTime;
        private View mView;

        public TaskEventBuilder(int status, int action) {
            mStatus = status;
            mAction = action;
        }

        public TaskEventBuilder setResultPackage(ClientEvent.ResultPackage resultPackage) {
            mResultPackage = resultPackage;
            return this;
        }

        public TaskEventBuilder setContentPackage(ClientContent.ContentPackage contentPackage) {
            mContentPackage = contentPackage;
            return this;
        }

        public TaskEventBuilder setUrlPackage(ClientEvent.UrlPackage urlPackage) {
            mUrlPackage = urlPackage;
            return this;
        }

        public TaskEventBuilder setTaskDetailPackage(ClientTaskDetail.TaskDetailPackage taskDetailPackage) {
            mTaskDetailPackage = taskDetailPackage;
            return this;
        }

        public TaskEventBuilder setSessionId(String sessionId) {
            mSessionId = sessionId;
            return this;
        }

        public TaskEventBuilder setTrigger(int trigger) {
            mTrigger = trigger;
            return this;
        }

        public TaskEventBuilder setElementPackage(ClientEvent.ElementPackage element) {
            mElementPackage = element;
            return this;
        }

        public TaskEventBuilder setRealTime(boolean realTime) {
            mRealTime = realTime;
            return this;
        }

        public TaskEventBuilder setView(View view) {
            this.mView = view;
            return this;
        }

        /**
         * Static factory equivalent to the constructor.
         */
        public static TaskEventBuilder newBuilder(int status, int action) {
            return new TaskEventBuilder(status, action);
        }
    }

    /**
     * Collects domain, code, message and time cost for a ResultPackage. Unset numbers stay 0 and
     * an unset message stays null.
     */
    public static class ResultPackageBuilder {
        private String mMessage;
        private long mTimeCost;
        private int mDomain;
        private int mCode;

        public ResultPackageBuilder setDomain(int domain) {
            mDomain = domain;
            return this;
        }

        public ResultPackageBuilder setCode(int code) {
            mCode = code;
            return this;
        }

        public ResultPackageBuilder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public ResultPackageBuilder setTimeCost(long timeCost) {
            mTimeCost = timeCost;
            return this;
        }

        /**
         * Each call creates a new package from the current field values, so one builder can
         * produce several packages; later setter calls do not affect packages already built.
         */
        public ClientEvent.ResultPackage build() {
            ClientEvent.ResultPackage resultPackage = new ClientEvent.ResultPackage();
            resultPackage.domain = mDomain;
            resultPackage.code = mCode;
            resultPackage.message = mMessage;
            resultPackage.timeCost = mTimeCost;
            return resultPackage;
        }

        /**
         * Static factory returning a builder with every field at its default.
         */
        public static ResultPackageBuilder newBuilder() {
            return new ResultPackageBuilder();
        }
    }

}
