/*
 * Reads and writes the values collection of an IssueBasedSwimlaneSettings through a mutable
 * property reference typed by its Collection getter.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.IssueBasedSwimlaneSettings
import kotlin.jvm.internal.MutablePropertyReference1Impl

object AgileSwimlaneDocClosure1x3x6 : MutablePropertyReference1Impl(
    IssueBasedSwimlaneSettings::class.java, "values", "getValues()Ljava/util/Collection;", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as IssueBasedSwimlaneSettings).values
    }

    /**
     * Only the Collection type is checked here; the element types are not.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(receiver: Any?, value: Any?) {
        (receiver as IssueBasedSwimlaneSettings).values = value as Collection<Nothing>
    }
}
