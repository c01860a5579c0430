/*
 * Acts as a mutable property reference to the uuid property of XdServiceProviderMetadata, passing
 * the property name and its JVM getter signature to the reflection base class.
 */
package jetbrains.jetpass.saml.impl.xd

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable property reference to XdServiceProviderMetadata.uuid
internal object SAMLEventMappingConfigServiceProviderMetadataEventMappingClosure1x1 : MutablePropertyReference1Impl(
    XdServiceProviderMetadata::class.java, "uuid", "getUuid()Ljava/lang/String;", 0
) {
    /**
     * The receiver is cast without a check, so a receiver of any other type throws
     * ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdServiceProviderMetadata).uuid

    /**
     * The value must be a String; a null or non-String value fails at the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdServiceProviderMetadata).uuid = value as String
    }
}
