/*
 * Holds the app's custom bridge permission name as a string constant.
 */
package com.melsaria.powermanager;

public final class Manifest {
  public static final class permission {
    public static final String bridge = "com.melsaria.powermanager.andpermission.bridge";
  }
}
