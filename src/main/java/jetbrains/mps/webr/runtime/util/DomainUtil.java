package jetbrains.mps.webr.runtime.util;

import java.util.regex.Pattern;

/**
 * The domain that a cookie is sent for.
 */
public class DomainUtil {
  private static final Pattern IP_ADDRESS = Pattern.compile("[0-9.]+|\\[?[0-9a-fA-F:]+]?");

  private DomainUtil() {
  }

  /**
   * The cookie domain for a server name: none (the cookie stays with that host) for a name without
   * a dot, such as localhost, or an IP address, which browsers don't take as a cookie domain; else
   * the name itself.
   */
  public static String getDomainPattern(String serverName) {
    if (serverName == null || serverName.indexOf('.') < 0 || IP_ADDRESS.matcher(serverName).matches()) {
      return null;
    }
    return serverName;
  }
}
