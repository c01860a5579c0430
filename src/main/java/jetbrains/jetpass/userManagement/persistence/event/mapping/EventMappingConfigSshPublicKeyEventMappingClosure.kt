/*
 * Registers a single mapping for SSH public key entities: the owning user property, with no
 * API-side counterpart, on whatever builder the caller passes in.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.SshPublicKey
import jetbrains.jetpass.userManagement.persistence.dnq.XdSshPublicKey

internal object EventMappingConfigSshPublicKeyEventMappingClosure : (TypeDescriptorBuilder<XdSshPublicKey, out SshPublicKey>) -> Unit {

    override fun invoke(builder: TypeDescriptorBuilder<XdSshPublicKey, out SshPublicKey>) {
        // The user is mapped without an API-side counterpart
        builder.map(XdSshPublicKey::user, null)
    }

}
