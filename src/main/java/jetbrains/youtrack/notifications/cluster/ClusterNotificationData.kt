package jetbrains.youtrack.notifications.cluster

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.notifications.data.IssueEntityAdapter
import jetbrains.youtrack.notifications.main.DigestNotificationData
import jetbrains.youtrack.notifications.main.clusterRootNotificationProperty
import kotlinx.dnq.toXd

/**
 * Digest data of a cluster of duplicates: the given issue is the cluster root.
 */
class ClusterNotificationData(cluster: Entity? = null) : DigestNotificationData(cluster) {
    init {
        if (cluster != null) {
            this[clusterRootNotificationProperty] = IssueEntityAdapter(cluster.toXd<XdIssue>())
        }
    }
}
