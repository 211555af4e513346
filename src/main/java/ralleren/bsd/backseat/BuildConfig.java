package ralleren.bsd.backseat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ralleren.backseat.orange";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "orange";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "8.2.8";
  public static final String FAMILY_ID = "8";
  public static final String SERVER_URL = "https://api.server.example/api";
  public static final Boolean Allow_USB_Support = false;
}
