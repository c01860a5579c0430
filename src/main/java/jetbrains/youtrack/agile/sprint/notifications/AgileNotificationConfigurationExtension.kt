/*
 * Exposes static helpers to notification templates: sprint data for an issue grouped by board, a
 * sprint's absolute URL, and a sprint's display text. It registers under refName "AgileUtils",
 * with clazz set to its own class.
 */
package jetbrains.youtrack.agile.sprint.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.sprints
import jetbrains.youtrack.agile.sprint.getAbsoluteSprintUrl
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.api.notifications.StaticNotificationConfigurationExtension
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class AgileNotificationConfigurationExtension : StaticNotificationConfigurationExtension() {
    init {
        clazz = javaClass
        refName = "AgileUtils"
    }

    companion object {
        @JvmStatic
        fun getAgileFields(issue: NotificationIssueAdapter): List<AgileFieldAdapter> {
            // Drops every sprint that fails isAccessible(Operation.READ), so boards whose sprints
            // are all unreadable get no entry.
            val sprints = issue.adaptedEntity.toXd<XdIssue>().sprints.asIterable().filter { it.isAccessible(Operation.READ) }
            // groupBy keeps the order in which each board first appears in the sprint list.
            val agiles: Map<XdAgile, List<XdSprint>> = sprints.groupBy { it.agile }
            return agiles.map { AgileFieldAdapter(it.key, it.value) }
        }

        @JvmStatic
        fun getSprintUrl(sprint: Entity): String {
            val xdSprint = sprint.toXd<XdSprint>()
            return getAbsoluteSprintUrl(xdSprint)
        }

        @JvmStatic
        fun getSprintPresentation(sprint: Entity): String? {
            val xdSprint = sprint.toXd<XdSprint>()
            // On a board with sprints disabled, the localized "added to board" text is shown
            // instead of the sprint name.
            return if (xdSprint.agile.disableSprints) Localization.addedToBoard() else xdSprint.name
        }
    }
}
