/*
 * A single shared mutable property reference to XdAgile.colorCoding whose accessors cast the
 * untyped receiver to XdAgile before reading or writing the property.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.color.XdCardColorCoding

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AgileCustomFieldChangeHandlerAfterReplaceProjectFieldsFieldBasedCodingClosure : MutablePropertyReference1Impl(XdAgile::class.java, "colorCoding", "getColorCoding()Ljetbrains/youtrack/agile/persistence/color/XdCardColorCoding;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdAgile).colorCoding
    /**
     * Null passes the nullable cast; any value that is not an XdCardColorCoding fails it.
     */
    override fun set(receiver: Any?, value: Any?) { (receiver as XdAgile).colorCoding = value as XdCardColorCoding? }
}
