/*
 * Gives access to the time report data service bean, plus a helper that exposes a work item's
 * author id only when the logged-in user may read that author.
 */
@file:JvmName("TimeReportDataServiceKt")

package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.charisma.persistent.hubUuidResolver
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.reports.impl.time.LoggedWorkItem

/**
 * The bean is looked up again on every access to this property.
 */
val timeReportDataService get() = ServiceLocator.getBean("timeReportDataService") as TimeReportDataService

internal fun getAuthorIdIfAccessible(item: LoggedWorkItem): String? {
    val authorId = item.authorId
    // An id that resolves to no user returns null, just as an unreadable user does.
    val user = hubUuidResolver.resolveUser(item.authorId)
    return if (user != null && user.isAccessible(Operation.READ, xdLoggedInUser)) {
        authorId
    } else {
        null
    }
}
