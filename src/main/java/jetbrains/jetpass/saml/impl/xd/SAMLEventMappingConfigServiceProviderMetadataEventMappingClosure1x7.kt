/*
 * Reads and writes description on XdServiceProviderMetadata through one shared mutable property
 * reference object.
 */
package jetbrains.jetpass.saml.impl.xd

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x7 :
    MutablePropertyReference1Impl(XdServiceProviderMetadata::class.java, "description", "getDescription()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdServiceProviderMetadata).description
    }

    /**
     * The String? cast accepts null, so description can be cleared; a non-String value still
     * throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdServiceProviderMetadata).description = value as String?
    }
}
