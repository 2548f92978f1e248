/*
 * Holds the app-scoped C2D_MESSAGE permission name for cloud messaging.
 */
package com.valbetia.shopifyclienttrial;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.valbetia.shopifyclienttrial.permission.C2D_MESSAGE";
  }
}
