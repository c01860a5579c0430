/*
 * Mutable property reference whose get and set cast the receiver to XdField and read or write its
 * archived flag directly.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.customfields.persistence.fields.XdField
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to XdField::archived
internal object AgileValuesUtilGetUnusedValuePresentationsClosure3 :
    MutablePropertyReference1Impl(XdField::class.java, "archived", "getArchived()Z", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as XdField).archived
    }

    /**
     * A null or non-Boolean value makes the cast throw before the flag changes.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdField).archived = value as Boolean
    }
}
