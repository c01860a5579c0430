/*
 * Reads and writes emailAttributeName on XdServiceProviderMetadata through one shared mutable
 * property reference object.
 */
package jetbrains.jetpass.saml.impl.xd

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x19 :
    MutablePropertyReference1Impl(XdServiceProviderMetadata::class.java, "emailAttributeName", "getEmailAttributeName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdServiceProviderMetadata).emailAttributeName
    }

    /**
     * Unlike the description setter, this one rejects null, because the non-null String cast
     * throws first.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdServiceProviderMetadata).emailAttributeName = value as String
    }
}
