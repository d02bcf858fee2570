/*
 * Keeps the created plugins in two views: a list in asset order and a map from type number to
 * plugin. init clears both, parses the asset, creates each entry and only then runs the app-create
 * hooks, so every listed plugin exists before any hook runs. All public methods synchronize on the
 * singleton, so lookups never see a half-built list.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.app.Application;
import android.util.Xml;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPlugin;
import com.kwai.opensdk.allin.internal.utils.Constant;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the plugins named in the plugin asset ({@code <plugin name="class" type="N" />}, in the
 * order given; a class that is not in the build is skipped) and starts them: each IPlugin gets
 * onAppCreate, each ILog onAppCreate with the channel.
 */
public final class PluginsManager {
    private static final PluginsManager INSTANCE = new PluginsManager();
    /**
     * Keyed by type. A later entry with the same type replaces the earlier one here, while both
     * stay in plugins.
     */
    private final Map<Integer, Object> byType = new LinkedHashMap<>();
    private final List<Object> plugins = new ArrayList<>();

    public static PluginsManager getInstance() {
        return INSTANCE;
    }

    /** Creates the listed plugins anew and runs their app-create step. */
    public synchronized void init(Application application) {
        // Clearing first makes a repeated init replace the plugins rather than add duplicates.
        byType.clear();
        plugins.clear();
        try (InputStream in = application.getAssets().open(Constant.PLUGIN_ASSET)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    create(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "type"));
                }
            }
        } catch (Exception e) {
            // A missing asset or malformed XML lands here. Plugins created before the error are
            // kept and still get their hooks below.
            Flog.e("PluginsManager", "plugin list: " + e);
        }
        // Loops over a copy, so a change to the list made from inside a hook cannot break the
        // iteration.
        for (Object plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof IPlugin) {
                ((IPlugin) plugin).onAppCreate(application);
            }
            // Not an else: an object that implements both interfaces gets both calls, the IPlugin
            // one first.
            if (plugin instanceof ILog) {
                ((ILog) plugin).onAppCreate(application, GlobalData.getChannel());
            }
        }
    }

    private void create(String name, String type) {
        try {
            // The class needs a public no-argument constructor. A null name throws here and is
            // logged by the generic catch.
            Object plugin = Class.forName(name).newInstance();
            plugins.add(plugin);
            // Runs after the add, so a missing or non-numeric type throws at this point: the
            // plugin stays in the list and gets its hooks, but getPlugin cannot find it.
            byType.put(Integer.valueOf(type), plugin);
        } catch (ClassNotFoundException e) {
            Flog.d("PluginsManager", name + " is not in this build");
        } catch (Exception e) {
            Flog.e("PluginsManager", name + ": " + e);
        }
    }

    /** The IPlugin listed under type, or null. */
    public synchronized IPlugin getPlugin(int type) {
        Object plugin = byType.get(type);
        return plugin instanceof IPlugin ? (IPlugin) plugin : null;
    }

    public synchronized List<IPlugin> getPlugins() {
        List<IPlugin> list = new ArrayList<>();
        for (Object p : plugins) {
            if (p instanceof IPlugin) {
                list.add((IPlugin) p);
            }
        }
        return list;
    }

    public synchronized List<ILog> getLogPlugins() {
        List<ILog> list = new ArrayList<>();
        for (Object p : plugins) {
            if (p instanceof ILog) {
                list.add((ILog) p);
            }
        }
        return list;
    }

    /** The first pay plugin that supports the method, or null. */
    public synchronized IPay getPayPlugin(String method) {
        for (Object p : plugins) {
            // Asset order decides when several pay plugins support the same method.
            if (p instanceof IPay && ((IPay) p).isMethodSupport(method)) {
                return (IPay) p;
            }
        }
        return null;
    }
}
