/*
 * Holds process-wide API settings: base URLs read from system properties with defaults, a fixed
 * API path, and a session token shared through static accessors.
 */
package app.api;

public class ApiConfig {
  private static String sessionToken;

  static {
    sessionToken = "";
  }

  public static String baseUrl = System.getProperty("mydomo.api.base", "http://www.heating-service.example");

  public static String versionUrl = System.getProperty("mydomo.api.version",
      System.getProperty("mydomo.api.base", "http://www.service.example"));

  public static String apiPath = "/MyDOMO/v1/api/Android/";

  /**
   * Computed once when the class loads, so later writes to baseUrl do not update it.
   */
  public static String fullUrl = baseUrl + apiPath;

  public static String getSessionToken() {
    return sessionToken;
  }

  public static void setSessionToken(String sessionToken) {
    ApiConfig.sessionToken = sessionToken;
  }
}
