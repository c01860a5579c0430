package jetbrains.jetpass.userManagement.persistence.authmodule

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

/**
 * The service's own login module (its passwords), as the persistence code needs it: the module that
 * new email logins belong to and the password strength it asks for.
 */
interface CoreAuthModuleHolder {
    val coreAuthModule: XdAuthModule

    /** The least zxcvbn score a new password must reach; 0 lets any password through. */
    val passwordStrengthPolicy: Int
}
