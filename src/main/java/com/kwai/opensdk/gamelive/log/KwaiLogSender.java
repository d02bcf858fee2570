/*
 * Posts a batch of client log reports, serialized, to the log collector of the live server; the
 * batch is taken when the collector answers {"result": 1}.
 */
package com.kwai.opensdk.gamelive.log;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.gamelive.common.CommonConst;
import com.kwai.opensdk.gamelive.network.MethodToUrl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class KwaiLogSender implements LogSender {
    /**
     * Appended to the production or staging host by MethodToUrl.getUrl.
     */
    static final String PATH = "/rest/n/log/collect";
    private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");

    @Override
    public boolean send(ClientLog.BatchReportEvent batchReportEvent, Map<String, String> headers) {
        // User-Agent is put first and the caller's headers after it, so a caller-supplied
        // "User-Agent" replaces the default. A null headers map just skips the merge.
        Map<String, String> allHeaders = new HashMap<>();
        allHeaders.put("User-Agent", CommonConst.USER_AGENT);
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        Request request = new Request.Builder()
                .url(MethodToUrl.getUrl(PATH))
                .post(RequestBody.create(PROTOBUF, MessageNano.toByteArray(batchReportEvent)))
                .build();
        // The call is synchronous, and try-with-resources closes the response on every path.
        try (Response response = OkHttpManager.getOkHttpClient(allHeaders).newCall(request).execute()) {
            // Both conditions must hold. For example, HTTP 200 with {"result":2} gives false, and
            // a body without "result" gives false because optInt returns 0 for a missing key.
            return response.isSuccessful() && new JSONObject(response.body().string()).optInt("result") == 1;
        } catch (Exception e) {
            // Any failure, whether network, a body that is not JSON, or a null body, is reported
            // as false instead of an exception, so the caller treats it as an upload that was not
            // taken.
            return false;
        }
    }
}
