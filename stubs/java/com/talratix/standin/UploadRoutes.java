package com.talratix.standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server paths of the upload area: multipart/form-data uploads kept in store.files and
 * served back at {@code <base>files/<name>}. app/common/upload answers a top-level "url";
 * app/common/uploads answers "data" = the URLs, comma-joined.
 */
final class UploadRoutes {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private UploadRoutes() {
    }

    /** One part of a multipart body. */
    static final class Part {
        String name;
        String filename;
        byte[] bytes;
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.route("app/common/uploads", req -> {
            List<String> urls = new ArrayList<>();
            for (Part part : parts(req)) {
                if ("files".equals(part.name)) {
                    urls.add(s.baseUrl() + "files/" + keep(store, part));
                }
            }
            if (urls.isEmpty()) {
                throw new StandInServer.Refused("请选择文件");
            }
            return String.join(",", urls);
        });
        s.route("app/common/upload", req -> {
            for (Part part : parts(req)) {
                if ("file".equals(part.name)) {
                    JSONObject o = new JSONObject();
                    o.put("code", 200);
                    o.put("msg", "上传成功");
                    o.put("url", s.baseUrl() + "files/" + keep(store, part));
                    return o;
                }
            }
            throw new StandInServer.Refused("请选择文件");
        });
    }

    /** Stores the part's bytes under a new name and returns that name. */
    private static String keep(Store store, Part part) {
        String filename = part.filename == null || part.filename.isEmpty() ? "file" : part.filename;
        String name = "upload" + store.nextId("uploads", "id") + "-"
                + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        store.files.put(name, part.bytes);
        return name;
    }

    /** The parts of a multipart/form-data body (none when the request is not multipart). */
    static List<Part> parts(StandInServer.Req req) {
        List<Part> parts = new ArrayList<>();
        Matcher m = req.contentType == null ? null : BOUNDARY.matcher(req.contentType);
        if (m == null || !req.contentType.startsWith("multipart/") || !m.find() || req.raw == null) {
            return parts;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = req.raw;
        int at = indexOf(raw, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            // "--" after the delimiter closes the body
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            int next = indexOf(raw, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                Matcher name = NAME.matcher(head);
                part.name = name.find() ? name.group(1) : null;
                Matcher filename = FILENAME.matcher(head);
                part.filename = filename.find() ? filename.group(1) : null;
                // the content ends with the CRLF before the next delimiter
                part.bytes = Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
                parts.add(part);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
