/*
 * Compile-time constants for a release build of this package: debug off, the build type, the
 * package name, and the version code and name.
 */
package com.jalnoren.plugin.shanyan;

public final class ShanyanConfig {
  public static final boolean debug = false;
  public static final String buildType = "release";
  public static final String packageName = "com.jalnoren.plugin.shanyan";
  public static final int versionCode = 9656000;
  public static final String versionName = "9.65.60.00";
}
