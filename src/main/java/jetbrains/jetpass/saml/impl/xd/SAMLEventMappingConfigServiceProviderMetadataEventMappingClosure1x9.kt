/*
 * Exposes the entityId of an XdServiceProviderMetadata as one shared read-only property reference;
 * get casts the receiver and returns the EntityId as Any?.
 */
package jetbrains.jetpass.saml.impl.xd

import kotlin.jvm.internal.PropertyReference1Impl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x9 :
    PropertyReference1Impl(XdServiceProviderMetadata::class.java, "entityId", "getEntityId()Ljetbrains/exodus/entitystore/EntityId;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdServiceProviderMetadata).entityId
    }
}
