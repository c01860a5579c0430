/*
 * Gives read and write access to logoutResponseSupported on XdServiceProviderMetadata through one
 * shared mutable property reference object.
 */
package jetbrains.jetpass.saml.impl.xd

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x13 :
    MutablePropertyReference1Impl(XdServiceProviderMetadata::class.java, "logoutResponseSupported", "getLogoutResponseSupported()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdServiceProviderMetadata).logoutResponseSupported
    }

    /**
     * A null or non-Boolean value fails the cast before anything is stored.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdServiceProviderMetadata).logoutResponseSupported = value as Boolean
    }
}
