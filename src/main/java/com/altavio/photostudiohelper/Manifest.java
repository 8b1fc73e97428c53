/*
 * Custom permission names for JPush messages and IM message delivery, under the app's package.
 */
package com.altavio.photostudiohelper;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.altavio.photostudiohelper.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG = "com.altavio.photostudiohelper.im.permission.RECEIVE_MSG";
  }
}
