/*
 * Describes how XdPermanentToken maps to PermanentToken for events: the API id gets a mapping, and
 * three persistent properties are registered with no API counterpart.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.auth.PermanentToken
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken
import kotlin.jvm.internal.Lambda

internal object EventMappingConfigPermanentTokenEventMappingClosure : Lambda<Unit>(1),
    (TypeDescriptorBuilder<XdPermanentToken, out PermanentToken>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdPermanentToken, out PermanentToken>) {
        // Unlike the Organization, OrganizationRole and Permission closures, this one gives id as
        // a string name instead of calling mapUUIDObject.
        builder.map("id", PermanentToken::id)
        // These persistent properties have no API-side accessor
        builder.map(XdPermanentToken::secretHash, null)
        builder.map(XdPermanentToken::username, null)
        builder.map(XdPermanentToken::lastAccessTime, null)
    }
}
