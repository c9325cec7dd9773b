/*
 * Exposes two custom permission name strings as compile-time constants inside a nested permission
 * class.
 */
package co.ralbelix.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "gr.androiddev.taxi.permission.C2D_MESSAGE";
    public static final String READ_LOGIN_DATA = "co.ralbelix.driver.READ_LOGIN_DATA";
  }
}
