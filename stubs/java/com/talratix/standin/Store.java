package com.talratix.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's in-memory store: named tables of JSON records, each with its own id
 * sequence, plus login tokens and SMS codes. {@link #seeded()} fills it from standin/seed.json.
 */
public class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded files by name, served at files/{name}. */
    public final Map<String, byte[]> files = new HashMap<>();

    public static Store seeded() throws IOException {
        Store store = new Store();
        try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            JSONObject seed = JSON.parseObject(new String(bos.toByteArray(), "UTF-8"));
            for (String name : seed.keySet()) {
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.size(); i++) {
                    store.table(name).add(rows.getJSONObject(i));
                }
            }
        }
        return store;
    }

    public List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The next id of a table: one more than the largest id key there. */
    public int nextId(String name, String idKey) {
        Integer last = sequences.get(name);
        if (last == null) {
            last = 0;
            for (JSONObject row : table(name)) {
                last = Math.max(last, row.getIntValue(idKey));
            }
        }
        sequences.put(name, last + 1);
        return last + 1;
    }

    public JSONObject find(String name, String idKey, Object id) {
        for (JSONObject row : table(name)) {
            if (String.valueOf(row.get(idKey)).equals(String.valueOf(id))) {
                return row;
            }
        }
        return null;
    }

    /** The record or a refusal. */
    public JSONObject get(String name, String idKey, Object id) {
        JSONObject row = find(name, idKey, id);
        if (row == null) {
            throw new StandInServer.Refused("记录不存在");
        }
        return row;
    }

    public List<JSONObject> where(String name, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(name)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The logged-in user of a request, or 401. */
    public JSONObject user(StandInServer.Req req) {
        String token = req.token();
        Integer userId = token == null ? null : tokens.get(token);
        if (userId == null) {
            throw new StandInServer.Refused(401, "登录已失效，请重新登录");
        }
        return get("users", "userId", userId);
    }
}
