package com.dalterio.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/** One request: method, path, query parameters, form fields (x-www-form-urlencoded, any method), headers, body. */
final class Request {
    final String method, path, body;
    final Map<String, String> query = new LinkedHashMap<>(), form = new LinkedHashMap<>();
    private final Headers headers;

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        headers = ex.getRequestHeaders();
        body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(ex.getRequestURI().getRawQuery(), query);
        String type = headers.getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) parse(body, form);
    }

    /** A query parameter, else a form field of that name; "" when neither is there. */
    String param(String key) {
        return query.containsKey(key) ? query.get(key) : form.getOrDefault(key, "");
    }

    String header(String key) {
        String value = headers.getFirst(key);
        return value == null ? "" : value;
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The log line; passwords masked. */
    @Override
    public String toString() {
        StringBuilder line = new StringBuilder(method + " " + path);
        for (Map<String, String> params : List.of(query, form)) {
            StringJoiner pairs = new StringJoiner("&", params == query ? "?" : " form: ", "").setEmptyValue("");
            params.forEach((k, v) -> pairs.add(k + "=" + (k.contains("password") ? "***" : v)));
            line.append(pairs);
        }
        return line.toString();
    }
}
