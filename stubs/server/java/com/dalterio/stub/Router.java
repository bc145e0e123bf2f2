package com.dalterio.stub;

import java.util.HashMap;
import java.util.Map;

/** Endpoint path (as in FactoryApi's annotations, relative to /api/) to its HTTP method and handler. */
final class Router {
    final Map<String, Route> routes = new HashMap<>();

    /** Answers one endpoint: returns the object Gson writes as the response body. */
    interface Handler {
        Object handle(Request q);
    }

    static final class Route {
        final String method;
        final Handler handler;

        Route(String method, Handler handler) {
            this.method = method;
            this.handler = handler;
        }
    }

    void add(String method, String path, Handler handler) {
        routes.put(path, new Route(method, handler));
    }

    /** The handler registered for a path, for a group that extends it. */
    Handler handler(String path) {
        return routes.get(path).handler;
    }
}
