// Stand-in for AndroidVideoCache (com.danikula:videocache): no local proxy; a video is fetched once into the cache dir, and getProxyUrl gives the cached file once complete, the original URL before.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class HttpProxyCacheServer {

    private final File dir;
    private final OkHttpClient client = new OkHttpClient();
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<>());

    /**
     * Unlike the library, whose constructor starts a local proxy server, this one only picks the
     * cache folder: nothing listens, and no size limit ever trims old files.
     */
    public HttpProxyCacheServer(Context context) {
        dir = new File(context.getCacheDir(), "video-cache");
    }

    /** A file:// URI of the complete cached copy, else url itself (and its download starts unless running). */
    public String getProxyUrl(final String url) {
        final File file = new File(dir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        if (downloading.add(url)) {
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    downloading.remove(url);
                    Log.w("HttpProxyCacheServer", "not cached: " + url, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    File part = new File(dir, file.getName() + ".part");
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            throw new IOException("HTTP " + r.code());
                        }
                        dir.mkdirs();
                        try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                            sink.writeAll(r.body().source());
                        }
                        if (!part.renameTo(file)) {
                            throw new IOException("cannot rename " + part);
                        }
                    } catch (IOException e) {
                        part.delete();
                        onFailure(call, e);
                        return;
                    }
                    downloading.remove(url);
                }
            });
        }
        return url;
    }
}
