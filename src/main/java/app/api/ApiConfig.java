package app.api;

public class ApiConfig {
  private static String hostOverride;

  static {
    hostOverride = "";
  }

  public static String baseUrl = System.getProperty("mydomo.api.base", "http://www.heating-service.example");

  public static String versionUrl = System.getProperty("mydomo.api.version",
      System.getProperty("mydomo.api.base", "http://www.service.example"));

  public static String apiPath = "/MyDOMO/v1/api/Android/";

  public static String fullUrl = baseUrl + apiPath;

  public static String getHostOverride() {
    return hostOverride;
  }

  public static void setHostOverride(String host) {
    hostOverride = host;
  }
}
