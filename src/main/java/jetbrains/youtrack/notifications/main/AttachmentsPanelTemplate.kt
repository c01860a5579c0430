/*
 * Registers attachments_panel.ftl as a Spring-managed issue component template descriptor.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IssueComponentTemplateDescriptor
import org.springframework.stereotype.Component

@Component
class AttachmentsPanelTemplate : IssueComponentTemplateDescriptor("attachments_panel.ftl")
