/*
 * Reads and writes fullNameAttributeName on XdServiceProviderMetadata through one shared mutable
 * property reference object.
 */
package jetbrains.jetpass.saml.impl.xd

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x17 :
    MutablePropertyReference1Impl(XdServiceProviderMetadata::class.java, "fullNameAttributeName", "getFullNameAttributeName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdServiceProviderMetadata).fullNameAttributeName
    }

    /**
     * The value must be a non-null String; anything else throws at the cast, so nothing is stored.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdServiceProviderMetadata).fullNameAttributeName = value as String
    }
}
