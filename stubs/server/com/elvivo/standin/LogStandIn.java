/*
 * Stand-in for the vendor's log-upload server. It takes the zipped log folder with its "meta"
 * JSON, keeps each upload (meta and the files in the zip) and answers with the upload's number
 * and what it counted in the zip.
 */
package com.elvivo.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class LogStandIn {
    /** One upload: its meta and its files by name. */
    public static final class Upload {
        public final JSONObject meta;
        public final Map<String, byte[]> files;

        Upload(JSONObject meta, Map<String, byte[]> files) {
            this.meta = meta;
            this.files = files;
        }
    }

    public static final List<Upload> uploads = new CopyOnWriteArrayList<>();

    private LogStandIn() {
    }

    public static void install(StandInServer server) {
        server.route("/rest/log/sdk/upload", request -> {
            String metaText = request.getRequestUrl().queryParameter("meta");
            JSONObject meta = metaText == null ? null : new JSONObject(metaText);
            if (meta == null || meta.optString("app_id").isEmpty()) {
                return StandInServer.json("{\"result\":400,\"error_msg\":\"app_id missing\"}");
            }
            Map<String, byte[]> files = new LinkedHashMap<>();
            long bytes = 0;
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(request.getBody().readByteArray()))) {
                for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    zip.transferTo(out);
                    files.put(e.getName(), out.toByteArray());
                    bytes += out.size();
                }
            }
            uploads.add(new Upload(meta, files));
            return StandInServer.json(new JSONObject().put("result", 1).put("upload_id", uploads.size())
                    .put("file_count", files.size()).put("bytes", bytes).toString());
        });
    }
}
