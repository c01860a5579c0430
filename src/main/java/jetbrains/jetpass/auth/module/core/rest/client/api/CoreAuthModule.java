/*
 * Read view of the core auth module settings; every value is boxed and may be null.
 */
package jetbrains.jetpass.auth.module.core.rest.client.api;

import jetbrains.jetpass.api.authority.module.AuthModule;

public interface CoreAuthModule extends AuthModule {

    Boolean isRegistrationEnabled();

    Boolean isPasswordRestoreEnabled();

    Boolean isCaptchaEnabled();

    Integer getPasswordStrengthPolicy();

}
