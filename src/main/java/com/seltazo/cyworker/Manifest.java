/*
 * Exposes the app-specific push-message permission name as a string constant.
 */
package com.seltazo.cyworker;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.seltazo.cyworker.permission.JPUSH_MESSAGE";
  }
}
