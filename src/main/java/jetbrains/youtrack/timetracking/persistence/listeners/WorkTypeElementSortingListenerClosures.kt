package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

// The ordinal is what sorting itself rewrites, so a change of it alone does not re-sort.
internal val WorkTypeElementSortingListenerUpdatedSyncClosure = XdWorkItemType::ordinal
