package com.valteno.android.whitelabel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The permission name starts with the application ID, so it is unique to this app.
     */
    public static final String C2D_MESSAGE = "us.gssnet.android.alertfm.permission.C2D_MESSAGE";
  }
}
