/*
 * Declares the login and logout flow: building the login and logout redirect responses, performing
 * login and logout, running an action after login, and saving the URLs to return to afterwards.
 */
package jetbrains.mps.webr.userManagement.runtime;

import webr.framework.runtime.response.ResponseAction;

public interface SecurityNavigator {
  ResponseAction getRedirectToLoginAction();
  ResponseAction getLoginResponseAction(Object principal, boolean remember);
  ResponseAction getLogoutResponseAction();

  @Deprecated
  void logout(String url);
  void logout(String url, String redirect);

  boolean doOnLoginAction();
  void login(Object principal, boolean remember);

  @Deprecated
  String getLoginTemplate();

  String getAfterLoginUrl();
  String getAfterLogoutUrl();
  void saveRequestedUrl(String url);
  void saveRedirectUrl(String url);
}
