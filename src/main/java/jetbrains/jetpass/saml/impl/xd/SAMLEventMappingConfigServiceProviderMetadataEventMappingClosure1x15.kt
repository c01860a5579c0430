/*
 * Reads and writes loginAttributeName on XdServiceProviderMetadata through one shared mutable
 * property reference object.
 */
package jetbrains.jetpass.saml.impl.xd

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x15 :
    MutablePropertyReference1Impl(XdServiceProviderMetadata::class.java, "loginAttributeName", "getLoginAttributeName()Ljava/lang/String;", 0) {
    /**
     * Any receiver that is not an XdServiceProviderMetadata throws ClassCastException here and in
     * set.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as XdServiceProviderMetadata).loginAttributeName
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdServiceProviderMetadata).loginAttributeName = value as String
    }
}
