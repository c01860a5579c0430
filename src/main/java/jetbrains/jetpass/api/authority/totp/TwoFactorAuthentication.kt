/*
 * Two-factor secret data plus a flag telling whether it is enabled.
 */
package jetbrains.jetpass.api.authority.totp

interface TwoFactorAuthentication : TwoFactorAuthenticationSecret {
    val isEnabled: Boolean?
}
