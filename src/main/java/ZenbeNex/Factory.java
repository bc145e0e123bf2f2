package ZenbeNex;

import okhttp3.OkHttpClient;

/**
 * Holds no fields, so the OkHttpClient passed in is not kept here.
 */
public class Factory {

  public Factory(OkHttpClient client) {

  }
}
