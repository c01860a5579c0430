/*
 * Signals a rejected two-factor code: the numeric code and the username are written into the
 * message and into a parameter map under the keys code and username, and severity is set to INFO.
 */
package jetbrains.jetpass.dao.api;

import java.util.HashMap;
import java.util.Map;

/**
* Exception means user entered bad code of two factor authentication.
*/
public class Bad2faCodeException extends DataAccessException {
  public static final String CODE = "2fa-bad-code";

  public Bad2faCodeException(int code, String username) {
    super(CODE, "Code \"" + code + "\" is not a valid two-factor authentication code for user \"" + username + "\"");
    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put("code", String.valueOf(code));
    parameters.put("username", username);
    setParameters(parameters);
    setSeverity(Severity.INFO);
  }
}
