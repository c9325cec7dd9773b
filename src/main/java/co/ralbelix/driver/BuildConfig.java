package co.ralbelix.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "gr.androiddev.taxi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "greece";
  public static final int VERSION_CODE = 346;
  public static final String VERSION_NAME = "11.3";
}
