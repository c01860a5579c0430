/*
 * Reads and writes the field of an IssueBasedSwimlaneSettings, typed as FilterField, through a
 * mutable property reference that names getField as its getter.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.charisma.keyword.FilterField
import jetbrains.youtrack.agile.settings.IssueBasedSwimlaneSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

object AgileSwimlaneDocClosure1x3x2 : MutablePropertyReference1Impl(
    IssueBasedSwimlaneSettings::class.java, "field", "getField()Ljetbrains/charisma/keyword/FilterField;", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as IssueBasedSwimlaneSettings).field
    }

    /**
     * A null or non-FilterField value fails the cast and throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as IssueBasedSwimlaneSettings).field = value as FilterField
    }
}
