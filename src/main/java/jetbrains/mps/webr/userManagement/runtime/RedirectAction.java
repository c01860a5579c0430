/*
 * Builds the response that redirects a request, given the security navigator.
 */
package jetbrains.mps.webr.userManagement.runtime;

import webr.framework.runtime.response.ResponseAction;

public interface RedirectAction {
  ResponseAction doRedirect(SecurityNavigator navigator);
}
