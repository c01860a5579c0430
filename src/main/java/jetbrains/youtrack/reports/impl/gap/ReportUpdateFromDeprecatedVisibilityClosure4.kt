package jetbrains.youtrack.reports.impl.gap

import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.youtrack.gaprest.db.util.findSecured

/**
 * The given group, looked up with access checks; none stays none.
 */
internal object ReportUpdateFromDeprecatedVisibilityClosure4 : (Report<*>) -> UserGroup? by { it.updateableBy?.findSecured() }
