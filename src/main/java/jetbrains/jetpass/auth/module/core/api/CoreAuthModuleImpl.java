/*
 * Mutable settings bean for the core auth module. It adds registration, password-restore and
 * captcha switches and a password strength policy number to the base module data. Each switch is a
 * boxed Boolean, so an unset switch reads as null rather than false.
 */
package jetbrains.jetpass.auth.module.core.api;

import jetbrains.jetpass.auth.module.core.rest.client.api.CoreAuthModule;
import jetbrains.jetpass.pojo.api.authority.BaseAuthModuleImpl;

public class CoreAuthModuleImpl extends BaseAuthModuleImpl implements CoreAuthModule {

    private Boolean myRegistrationEnabled;
    private Boolean myPasswordRestoreEnabled;
    private Boolean myCaptchaEnabled;
    private Integer myPasswordStrengthPolicy;

    /**
     * The is-style methods that CoreAuthModule requires delegate to the get-style ones. Unboxing
     * the result of an unset flag throws a NullPointerException.
     */
    public Boolean isRegistrationEnabled() {
        return getRegistrationEnabled();
    }

    public Boolean isPasswordRestoreEnabled() {
        return getPasswordRestoreEnabled();
    }

    public Boolean isCaptchaEnabled() {
        return getCaptchaEnabled();
    }

    public Boolean getRegistrationEnabled() {
        return myRegistrationEnabled;
    }

    public void setRegistrationEnabled(final Boolean value) {
        myRegistrationEnabled = value;
    }

    public Boolean getPasswordRestoreEnabled() {
        return myPasswordRestoreEnabled;
    }

    public void setPasswordRestoreEnabled(final Boolean value) {
        myPasswordRestoreEnabled = value;
    }

    public Boolean getCaptchaEnabled() {
        return myCaptchaEnabled;
    }

    public void setCaptchaEnabled(final Boolean value) {
        myCaptchaEnabled = value;
    }

    public Integer getPasswordStrengthPolicy() {
        return myPasswordStrengthPolicy;
    }

    public void setPasswordStrengthPolicy(final Integer value) {
        myPasswordStrengthPolicy = value;
    }
}
