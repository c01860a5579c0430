/*
 * Adds a registration flag to the external-password auth module contract.
 */
package jetbrains.jetpass.auth.module.jba.rest.client.api;

import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule;

public interface JBAAuthModule extends ExternalPasswordAuthModule {

  Boolean isRegistrationEnabled();
}
