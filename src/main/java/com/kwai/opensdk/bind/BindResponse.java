/*
 * Carries the outcome of a bind request (error code, message, command and an optional
 * certification record) through an Intent. toIntent writes the fields as extras, and
 * restoreFromBundle reads them back after the base class restores its own fields. The
 * certification record travels as a JSON string. If that string is missing or fails to parse, the
 * failure is only logged and the field stays null, so both certification checks then return false.
 */
package com.kwai.opensdk.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.opensdk.common.BaseResponse;
import com.kwai.opensdk.common.data.CertificationInfo;
import com.kwai.opensdk.common.util.KwaiLogger;

import org.json.JSONObject;

public class BindResponse extends BaseResponse {

    private CertificationInfo certification;

    public void toIntent(Intent intent) {
        intent.putExtra("kwai_command", getCommand());
        Bundle bundle = new Bundle();
        bundle.putInt("kwai_response_error_code", getErrorCode());
        bundle.putString("kwai_response_error_msg", getErrorMsg());
        bundle.putString("kwai_command", getCommand());
        // The certification key is written only when a record exists, so restoreFromBundle finds
        // no string and skips parsing.
        if (certification != null) {
            bundle.putString("certification", CertificationInfo.toJson(certification));
        }
        intent.putExtras(bundle);
    }

    @Override
    public void restoreFromBundle(Bundle paramBundle) {
        super.restoreFromBundle(paramBundle);
        String certificationStr = paramBundle.getString("certification");
        if (!TextUtils.isEmpty(certificationStr)) {
            try {
                certification = CertificationInfo.fromJson(new JSONObject(certificationStr));
            } catch (Exception exception) {
                KwaiLogger.error(" GameBindKwaiResponse", "" + exception.getMessage());
            }
        }
    }

    public void setCertification(CertificationInfo certification) {
        this.certification = certification;
    }

    public boolean isCertified() {
        if (certification != null)
            return certification.isCertified();
        return false;
    }

    /**
     * True only when a record exists, is certified and isMinor() is false; a null record gives
     * false.
     */
    public boolean isNotCertified() {
        if (certification != null && certification.isCertified())
            return !certification.isMinor();
        return false;
    }
}
