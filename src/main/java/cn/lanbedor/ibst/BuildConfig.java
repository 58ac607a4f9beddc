package cn.lanbedor.ibst;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.lanbedor.iqt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "safa";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "6.0";
}
