/*
 * Reads and writes name on XdServiceProviderMetadata through one shared mutable property reference
 * object.
 */
package jetbrains.jetpass.saml.impl.xd

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x5 :
    MutablePropertyReference1Impl(XdServiceProviderMetadata::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdServiceProviderMetadata).name
    }

    /**
     * The non-null String cast rejects null, unlike the description setter.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdServiceProviderMetadata).name = value as String
    }
}
