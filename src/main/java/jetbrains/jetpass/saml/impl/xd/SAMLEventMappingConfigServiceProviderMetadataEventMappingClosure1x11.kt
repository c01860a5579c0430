/*
 * Provides a mutable property reference to assertionConsumerUrl on XdServiceProviderMetadata,
 * passing the property name and its getter signature to the reflection base class.
 */
package jetbrains.jetpass.saml.impl.xd

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable property reference to XdServiceProviderMetadata.assertionConsumerUrl
internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x11 : MutablePropertyReference1Impl(
    XdServiceProviderMetadata::class.java, "assertionConsumerUrl", "getAssertionConsumerUrl()Ljava/lang/String;", 0
) {
    /**
     * The receiver is cast without a check, so a receiver of another type throws
     * ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdServiceProviderMetadata).assertionConsumerUrl

    /**
     * Writes through the entity property; a null or non-String value fails at the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdServiceProviderMetadata).assertionConsumerUrl = value as String
    }
}
