/*
 * Exposes the history query of XdServiceProviderMetadata as one shared read-only property
 * reference, with no setter defined.
 */
package jetbrains.jetpass.saml.impl.xd

import kotlin.jvm.internal.PropertyReference1Impl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x3 :
    PropertyReference1Impl(XdServiceProviderMetadata::class.java, "history", "getHistory()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdServiceProviderMetadata).history
    }
}
