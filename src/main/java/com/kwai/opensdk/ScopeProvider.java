package com.kwai.opensdk;

import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.GlobalConfigManager;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** What a login asks the platform for: the scope, the state and extra it sends, and where the answer goes. */
public final class ScopeProvider {
    /** The scope every login gets. */
    public static final String SCOPE = "user_info";
    /** The H5 login page sends its answer (?code=) here. */
    public static final String REDIRECT_URI = "https://open.example/oauth2/callback";
    public static String loginState = "kwai_login";
    public static String loginExtra = "";

    private ScopeProvider() {
    }

    public static String getAppId() {
        return KwaiAPIFactory.getAppId();
    }

    /** SCOPE and the scopes the game asked for (GlobalConfigListener.getTempScope), comma-separated. */
    public static String getScope() {
        Set<String> scopes = new LinkedHashSet<>();
        scopes.add(SCOPE);
        GlobalConfigListener listener = GlobalConfigManager.getListener();
        Collection<String> temp = listener == null ? null : listener.getTempScope();
        if (temp != null) {
            scopes.addAll(temp);
        }
        StringBuilder sb = new StringBuilder();
        for (String s : scopes) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
