/*
 * Holds the registration flag for this external-password auth module and exposes it through the
 * boxed accessor that the module interface requires.
 */
package jetbrains.jetpass.auth.module.jba.api.user.details;

import jetbrains.jetpass.auth.module.api.ExternalPasswordAuthModuleImpl;
import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAAuthModule;

public class JBAAuthModuleImpl extends ExternalPasswordAuthModuleImpl implements JBAAuthModule {

  @Override
  public Boolean isRegistrationEnabled() {
    // Boxes the primitive field, so this never returns null and reports false until the setter is
    // called.
    return getRegistrationEnabled();
  }

  private boolean myRegistrationEnabled;

  public boolean getRegistrationEnabled() {
    return myRegistrationEnabled;
  }

  public void setRegistrationEnabled(final boolean registrationEnabled) {
    this.myRegistrationEnabled = registrationEnabled;
  }
}
