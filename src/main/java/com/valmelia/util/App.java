/*
 * Empty Application subclass that adds nothing to the platform class.
 */
package com.valmelia.util;

import android.app.Application;

public class App extends Application {

}
