package jetbrains.youtrack.reports.impl.gap

import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.gap.resource.metadata.Delegate
import jetbrains.youtrack.gaprest.db.helpers.directed_wrapper

/**
 * The deprecated single group a report is visible to, on the "visibleTo" link of its groups.
 */
internal object ReportVisibleToClosure2 : () -> Delegate<Report<*>, UserGroup?> by { directed_wrapper(UserGroup::class.java) }
