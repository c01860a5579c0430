/*
 * Provides a mutable property reference to XdProfileAttribute.value, a String, with get and set
 * casting the untyped arguments first.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttribute
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigProfileAttributeEventMappingClosure1x2 : MutablePropertyReference1Impl(
    XdProfileAttribute::class.java,
    "value",
    "getValue()Ljava/lang/String;",
    0
) {
    /**
     * A receiver that is not an XdProfileAttribute throws a ClassCastException here.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as XdProfileAttribute).value
    }

    /**
     * Setting null or a non-String value fails the cast and throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProfileAttribute).value = value as String
    }
}
