/*
 * Reads and writes groupsAttributeName on XdServiceProviderMetadata through one shared mutable
 * property reference object.
 */
package jetbrains.jetpass.saml.impl.xd

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x21 :
    MutablePropertyReference1Impl(XdServiceProviderMetadata::class.java, "groupsAttributeName", "getGroupsAttributeName()Ljava/lang/String;", 0) {
    /**
     * Only XdServiceProviderMetadata receivers pass the cast; others throw ClassCastException.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as XdServiceProviderMetadata).groupsAttributeName
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdServiceProviderMetadata).groupsAttributeName = value as String
    }
}
