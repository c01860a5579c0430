/*
 * Entity-valued notification data property stored under the key project, with declared type
 * Project.
 */
package jetbrains.youtrack.notifications.main

import org.springframework.stereotype.Component

@Component("projectNotificationProperty")
class ProjectNotificationProperty : EntityNotificationDataProperty {
    override val name = "project"
    override val type: String
        get() = "Project"
}
