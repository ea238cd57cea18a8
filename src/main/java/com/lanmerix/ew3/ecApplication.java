/*
 * Application subclass that only inherits the multidex setup of MultiDexApplication.
 */
package com.lanmerix.ew3;

import androidx.multidex.MultiDexApplication;

public class ecApplication extends MultiDexApplication {
}
