/*
 * Registers the sprints_panel.ftl template as a Spring component that describes an issue
 * notification part.
 */
package jetbrains.youtrack.agile.sprint.notifications

import jetbrains.youtrack.api.notifications.IssueComponentTemplateDescriptor
import org.springframework.stereotype.Component

@Component
class SprintsPanelTemplate: IssueComponentTemplateDescriptor("sprints_panel.ftl")
