/*
 * Core user details that add no members beyond the base.
 */
package jetbrains.jetpass.auth.module.core.rest.client.api;

public interface EmailUserDetails extends BaseCoreUserDetails {
}
