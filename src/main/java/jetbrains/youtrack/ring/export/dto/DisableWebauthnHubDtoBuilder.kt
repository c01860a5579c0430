/*
 * Builds a Hub user DTO holding only a WebAuthn device block with enabled set to false; the given
 * user entity is never read.
 */
package jetbrains.youtrack.ring.export.dto

import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.jetpass.rest.dto.WebauthnDeviceJSON
import jetbrains.youtrack.core.persistent.user.XdUser

class DisableWebauthnHubDtoBuilder : HubDtoBuilder<XdUser, UserJSON> {
    override fun build(entity: XdUser): UserJSON {
        val userDto = UserJSON()
        val webauthn = WebauthnDeviceJSON()
        webauthn.setEnabled(false)
        userDto.setWebauthnDevice(webauthn)
        return userDto
    }
}
