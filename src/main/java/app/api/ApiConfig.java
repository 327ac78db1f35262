package app.api;

public class ApiConfig {
  private static String hostOverride;

  static {
    hostOverride = "";
  }

  public static String baseUrl = "http://www.heating-service.example";

  public static String apiPath = "/MyDOMO/v1/api/Android/";

  public static String fullUrl = baseUrl + apiPath;

  public static String getHostOverride() {
    return hostOverride;
  }

  public static void setHostOverride(String host) {
    hostOverride = host;
  }
}
