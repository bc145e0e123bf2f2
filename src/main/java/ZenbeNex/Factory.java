package ZenbeNex;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import okhttp3.OkHttpClient;

/**
 * Glide's okhttp3 loader factory for GlideUrl to InputStream. It keeps the OkHttpClient passed in
 * (in the superclass) and loads every image through it.
 */
public class Factory extends OkHttpUrlLoader.Factory {

  public Factory(OkHttpClient client) {
    super(client);
  }
}
