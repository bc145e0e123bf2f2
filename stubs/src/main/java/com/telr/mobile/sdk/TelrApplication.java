// Stand-in for the Telr mobile SDK (com.telr.mobile.sdk): the Application base class the SDK asks apps to extend; it adds nothing.
package com.telr.mobile.sdk;

import android.app.Application;

public class TelrApplication extends Application {
}
