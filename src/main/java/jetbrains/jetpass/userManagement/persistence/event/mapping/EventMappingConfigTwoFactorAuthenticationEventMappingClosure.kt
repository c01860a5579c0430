/*
 * Fills a two-factor authentication descriptor builder. The user and session links get null
 * API-side counterparts. The secret key and scratch codes go through mapSecret, each paired with
 * the API property of the same name.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.totp.TwoFactorAuthentication
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdTwoFactorAuthentication

internal object EventMappingConfigTwoFactorAuthenticationEventMappingClosure : (TypeDescriptorBuilder<XdTwoFactorAuthentication, out TwoFactorAuthentication>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdTwoFactorAuthentication, out TwoFactorAuthentication>) {
        builder.map(XdTwoFactorAuthentication::user, null)
        builder.mapSecret(XdTwoFactorAuthentication::secretKey, TwoFactorAuthentication::secretKey)
        builder.mapSecret(XdTwoFactorAuthentication::scratchCodes, TwoFactorAuthentication::scratchCodes)
        builder.map(XdTwoFactorAuthentication::session, null)
    }

}
