/*
 * Receives the outcome of a real-name check from CertificationApi.verify.
 */
package com.kwai.opensdk.certification;

public interface CertificationCallback {
    /**
     * Code 1013 means no server answer and -102 means no activity; otherwise it is the server's
     * result.
     */
    void onCertificationFailure(int code, String msg);

    void onCertificationSuccess();
}
