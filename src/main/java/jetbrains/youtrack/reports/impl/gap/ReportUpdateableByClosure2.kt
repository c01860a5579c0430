package jetbrains.youtrack.reports.impl.gap

import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.gap.resource.metadata.Delegate
import jetbrains.youtrack.gaprest.db.helpers.directed_wrapper

/**
 * The deprecated single group that may update a report, on the "updateableBy" link of its groups.
 */
internal object ReportUpdateableByClosure2 : () -> Delegate<Report<*>, UserGroup?> by { directed_wrapper(UserGroup::class.java) }
