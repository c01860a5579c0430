/*
 * Gives get and set access to the `sprint` that an XdStateSortOrder points to.
 */
package jetbrains.youtrack.agile.persistence

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdSprintSortOrdersClosure2 : MutablePropertyReference1Impl(
    XdStateSortOrder::class.java,
    "sprint",
    "getSprint()Ljetbrains/youtrack/agile/persistence/XdSprint;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdStateSortOrder).sprint
    }

    /**
     * Passing null or a non-XdSprint fails the cast, so set never clears the link.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdStateSortOrder).sprint = value as XdSprint
    }
}
