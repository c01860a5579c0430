/*
 * Registers a Spring component describing the issue component template loaded from
 * text_fields_panel.ftl.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IssueComponentTemplateDescriptor
import org.springframework.stereotype.Component

@Component
class TextFieldsPanelTemplate : IssueComponentTemplateDescriptor(TEMPLATE_NAME) {
    companion object {
        private val TEMPLATE_NAME = "text_fields_panel.ftl"
    }
}
