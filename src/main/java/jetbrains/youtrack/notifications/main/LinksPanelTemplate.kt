/*
 * Registers links_panel.ftl as an issue component template bean, so EventsTemplate's injected list
 * includes it.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IssueComponentTemplateDescriptor
import org.springframework.stereotype.Component

@Component
class LinksPanelTemplate : IssueComponentTemplateDescriptor("links_panel.ftl")
