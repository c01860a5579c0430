package jetbrains.youtrack.reports.impl.time.gap

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.gaprest.db.util.findSecured

/**
 * Each given author, looked up with access checks.
 */
internal object AbstractTimeReportUpdateFromClosure4 : (AbstractTimeReport<*>) -> Collection<User> by { it.authors.map { user -> user.findSecured() } }
