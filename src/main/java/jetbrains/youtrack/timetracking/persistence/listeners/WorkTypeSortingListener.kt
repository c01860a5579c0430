/*
 * Renumbers all work item types whenever the global sorting settings change, and defines the apply
 * helper that the element listener also calls.
 */
package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.persistence.XdWorkTypeSorting
import jetbrains.youtrack.timetracking.persistence.XdWorkTypeSortingProperty
import org.springframework.stereotype.Component

@Component
class WorkTypeSortingListener : SelfRegisteredXdListener<XdWorkTypeSorting>() {

    override fun updatedSync(old: XdWorkTypeSorting, current: XdWorkTypeSorting) {
        current.property?.apply()
    }
}

/**
 * Sorts all types ascending unless desc is set, then writes each type's zero-based position as its
 * ordinal. For example, three types get 0, 1 and 2.
 */
internal fun XdWorkTypeSortingProperty.apply() =
    this.sort(XdWorkItemType.all(), !XdWorkTypeSorting.get().desc).forEachIndexed { index, type ->
        type.ordinal = index
    }
