/*
 * Reads and writes the field of an AttributeBasedSwimlaneSettings, typed as FilterField, through a
 * mutable property reference whose getter descriptor names getField.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.charisma.keyword.FilterField
import jetbrains.youtrack.agile.settings.AttributeBasedSwimlaneSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

object AgileSwimlaneDocClosure1x2x2 : MutablePropertyReference1Impl(
    AttributeBasedSwimlaneSettings::class.java, "field", "getField()Ljetbrains/charisma/keyword/FilterField;", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AttributeBasedSwimlaneSettings).field
    }

    /**
     * A null or non-FilterField value fails the cast and throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AttributeBasedSwimlaneSettings).field = value as FilterField
    }
}
