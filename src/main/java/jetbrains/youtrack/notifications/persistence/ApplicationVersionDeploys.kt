package jetbrains.youtrack.notifications.persistence

import jetbrains.youtrack.persistent.XdApplicationVersionDeploy
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.sortedBy

/**
 * The newest deploy; null when there is none.
 */
fun XdApplicationVersionDeploy.Companion.getLastOrNull(): XdApplicationVersionDeploy? =
        all().sortedBy(XdApplicationVersionDeploy::timestamp, ascending = false).firstOrNull()
