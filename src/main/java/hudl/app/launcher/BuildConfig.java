package hudl.app.launcher;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "hudl.app.launcher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1634120;
  public static final String VERSION_NAME = "1.2.0";
  public static final String LAUNCHER_ENDPOINT = "http://media.launcher.example/dock/launcher.zip";
  public static final int REFRESH_INTERVAL = 10800000;
}
