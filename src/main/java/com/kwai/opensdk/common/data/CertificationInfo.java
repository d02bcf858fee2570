/*
 * An immutable pair of real-name flags. toJson and fromJson map it to and from a JSON object with
 * the keys certified and minor.
 */
package com.kwai.opensdk.common.data;

import org.json.JSONException;
import org.json.JSONObject;

/** The real-name state of an account: certified or not, and a minor or not. */
public class CertificationInfo {
    private final boolean certified;
    private final boolean minor;

    public CertificationInfo(boolean certified, boolean minor) {
        this.certified = certified;
        this.minor = minor;
    }

    public boolean isCertified() {
        return certified;
    }

    public boolean isMinor() {
        return minor;
    }

    public static String toJson(CertificationInfo info) {
        try {
            return new JSONObject().put("certified", info.certified).put("minor", info.minor).toString();
        } catch (JSONException e) {
            // fromJson cannot read this text back, because both keys are required.
            return "{}";
        }
    }

    /**
     * getBoolean throws JSONException when a key is missing or is not a boolean or "true"/"false"
     * text.
     */
    public static CertificationInfo fromJson(JSONObject o) throws JSONException {
        return new CertificationInfo(o.getBoolean("certified"), o.getBoolean("minor"));
    }
}
