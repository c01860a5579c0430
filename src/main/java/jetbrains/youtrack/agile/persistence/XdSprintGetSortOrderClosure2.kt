/*
 * Gives get and set access to the `swimlaneId` of an XdStateSortOrder, whose JVM getter returns a
 * primitive long.
 */
package jetbrains.youtrack.agile.persistence

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdSprintGetSortOrderClosure2 : MutablePropertyReference1Impl(
    XdStateSortOrder::class.java,
    "swimlaneId",
    "getSwimlaneId()J",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdStateSortOrder).swimlaneId
    }

    /**
     * Any Number is accepted and converted to Long, so an Int 7 is stored as 7L.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdStateSortOrder).swimlaneId = (value as Number).toLong()
    }
}
