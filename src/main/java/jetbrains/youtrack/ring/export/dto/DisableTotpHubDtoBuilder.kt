/*
 * Builds a Hub user DTO holding only a two-factor authentication block with enabled set to false;
 * the given user entity is never read.
 */
package jetbrains.youtrack.ring.export.dto

import jetbrains.jetpass.rest.dto.TwoFactorAuthenticationJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.core.persistent.user.XdUser

class DisableTotpHubDtoBuilder : HubDtoBuilder<XdUser, UserJSON> {
    override fun build(entity: XdUser): UserJSON {
        val userDto = UserJSON()
        val totp = TwoFactorAuthenticationJSON()
        totp.setEnabled(false)
        userDto.twoFactorAuthentication = totp
        return userDto
    }
}
