/*
 * Copies every project-specific notification template of the source project onto the target
 * project as new records with the same freemarker id and content.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.notifications.persistence.XdProjectNotificationTemplate
import jetbrains.youtrack.persistent.ProjectCloneHandler
import org.springframework.stereotype.Component

@Component
class NotificationTemplatesProjectCloneHandler : ProjectCloneHandler {

    /**
     * NONE declares that this handler needs no other clone steps to run first.
     */
    override val prerequisites: ProjectCloneHandler.Prerequisites
        get() = ProjectCloneHandler.Prerequisites.NONE

    override fun clone(source: XdProject, target: XdProject) {
        XdProjectNotificationTemplate.getForProject(source).forEach { sourceTemplate ->
            val freemarkerId = sourceTemplate.freemarkerId
            // A template with null content throws here and stops copying the remaining templates.
            val content = sourceTemplate.content!!
            XdProjectNotificationTemplate.new(target, freemarkerId, content)
        }
    }

}
