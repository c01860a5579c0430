/*
 * Gives get and set access to the `state` column of an XdStateSortOrder, typed as XdAgileColumn.
 */
package jetbrains.youtrack.agile.persistence

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdSprintGetSortOrderClosure : MutablePropertyReference1Impl(
    XdStateSortOrder::class.java,
    "state",
    "getState()Ljetbrains/youtrack/agile/persistence/XdAgileColumn;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdStateSortOrder).state
    }

    /**
     * A null or non-XdAgileColumn value fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdStateSortOrder).state = value as XdAgileColumn
    }
}
