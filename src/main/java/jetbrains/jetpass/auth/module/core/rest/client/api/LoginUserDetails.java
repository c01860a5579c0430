/*
 * Core user details that also expose a login name.
 */
package jetbrains.jetpass.auth.module.core.rest.client.api;

public interface LoginUserDetails extends BaseCoreUserDetails {

    String getLogin();

}
