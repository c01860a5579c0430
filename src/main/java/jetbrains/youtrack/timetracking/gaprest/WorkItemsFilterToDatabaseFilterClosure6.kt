/*
 * Property reference to WorkItemsFilter.withoutWorkType whose get and set cast their arguments, so
 * a receiver of another type or a non-Boolean value throws ClassCastException.
 */
package jetbrains.youtrack.timetracking.gaprest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object WorkItemsFilterToDatabaseFilterClosure6 : MutablePropertyReference1Impl(WorkItemsFilter::class.java, "withoutWorkType", "getWithoutWorkType()Z", 0) {
    override fun get(receiver: Any?): Any? = (receiver as WorkItemsFilter).withoutWorkType

    override fun set(receiver: Any?, value: Any?) {
        (receiver as WorkItemsFilter).withoutWorkType = value as Boolean
    }
}
