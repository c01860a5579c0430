/*
 * When invoked, registers an XdApplicationPassword's properties with the descriptor builder: the
 * id, the password hash through the secret variant, and the three last-access properties with null
 * as their API accessor.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.totp.ApplicationPassword
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdApplicationPassword

internal object EventMappingConfigApplicationPasswordEventMappingClosure : Function1<TypeDescriptorBuilder<XdApplicationPassword, out ApplicationPassword>, Unit> {

    override fun invoke(descriptorBuilder: TypeDescriptorBuilder<XdApplicationPassword, out ApplicationPassword>) {
        // The id is named by string rather than by property reference, unlike the other entries.
        descriptorBuilder.map("id", ApplicationPassword::id)
        // Only the hash is registered through mapSecret, paired with the API password.
        descriptorBuilder.mapSecret(XdApplicationPassword::passwordHash, ApplicationPassword::password)
        descriptorBuilder.map(XdApplicationPassword::lastAccessTime, null)
        descriptorBuilder.map(XdApplicationPassword::lastAccessAddress, null)
        descriptorBuilder.map(XdApplicationPassword::lastAccessUserAgent, null)
    }
}
