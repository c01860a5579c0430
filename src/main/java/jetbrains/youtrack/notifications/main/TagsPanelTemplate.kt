/*
 * Registers tags_panel.ftl as an issue component template descriptor and a Spring component.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IssueComponentTemplateDescriptor

import org.springframework.stereotype.Component

@Component
class TagsPanelTemplate : IssueComponentTemplateDescriptor("tags_panel.ftl") {
}
