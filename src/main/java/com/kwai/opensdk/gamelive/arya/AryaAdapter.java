/*
 * Owns one Arya instance created from a Context and applies a push configuration to it. initConfig
 * first installs logging parameters globally on AryaManager, then converts the QLivePushConfig
 * through AryaConfig.getConfig and applies the result. getAryaConfig returns null until initConfig
 * has run.
 */
package com.kwai.opensdk.gamelive.arya;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.data.QLivePushConfig;
import com.kwai.video.arya.Arya;
import com.kwai.video.arya.AryaManager;

import java.io.File;

public class AryaAdapter {
    private Arya.AryaConfig aryaConfig;
    private Arya arya;
    public AryaAdapter(Context context) {
        arya = AryaManager.getInstance().createArya(context);
    }

    public void initConfig(QLivePushConfig qLivePushConfig) {
        AryaManager.setLogParam(getAryaLogConfig());
        aryaConfig = AryaConfig.getConfig(qLivePushConfig);
        arya.updateConfig(aryaConfig);
    }

    public static AryaManager.LogParam getAryaLogConfig() {
        AryaManager.LogParam logParam = new AryaManager.LogParam();
        logParam.logLevel = 1;
        logParam.isConsoleEnable = true;
        logParam.isFileEnable = true;
        // Defaults to the external storage root; a non-null log directory from GameLive's config
        // overrides it.
        String logdir = Environment.getExternalStorageDirectory() + "";
        if (GameLive.getInstance().getConfig() != null && GameLive.getInstance().getConfig().getLogDir() != null) {
            logdir = GameLive.getInstance().getConfig().getLogDir();
        }
        // Logs always go to an arya subfolder of the chosen directory, in a file named arya.log.
        File logDir = new File(logdir, "arya");
        if (!logDir.exists()) {
            logDir.mkdir();
        }
        File logFile = new File(logDir, "arya.log");
        // A failed file creation is only logged, and filePath is still set to the intended path.
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {
                Log.e("AryaAdapter", TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
            }
        }
        logParam.filePath = logFile.getAbsolutePath();
        return logParam;
    }


    public Arya getArya() {
        return arya;
    }

    public Arya.AryaConfig getAryaConfig() {
        return aryaConfig;
    }
}
