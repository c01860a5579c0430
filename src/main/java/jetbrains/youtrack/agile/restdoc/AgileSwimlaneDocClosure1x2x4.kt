/*
 * Reads and writes the values collection of an AttributeBasedSwimlaneSettings through a mutable
 * property reference whose getter descriptor returns java.util.Collection.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.AttributeBasedSwimlaneSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

object AgileSwimlaneDocClosure1x2x4 : MutablePropertyReference1Impl(
    AttributeBasedSwimlaneSettings::class.java, "values", "getValues()Ljava/util/Collection;", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as AttributeBasedSwimlaneSettings).values
    }

    /**
     * The cast checks only that the value is a non-null Collection, so its elements are not
     * checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(receiver: Any?, value: Any?) {
        (receiver as AttributeBasedSwimlaneSettings).values = value as Collection<Nothing>
    }
}
