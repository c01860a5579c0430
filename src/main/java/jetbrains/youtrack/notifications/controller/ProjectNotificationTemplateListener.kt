/*
 * Keeps the configuration provider in step with stored project templates. Adding a custom template
 * registers or rebuilds its project's configuration. Removing one logs the discarded content, then
 * drops the project's configuration once that project has no custom templates left. When the
 * template goes because its project is being deleted, only a notice is logged and the provider
 * entry is left as it is.
 */
package jetbrains.youtrack.notifications.controller

import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.notifications.controller.UserDefinedTemplateManager.Companion.TEMPLATE_LOG
import jetbrains.youtrack.notifications.persistence.XdProjectNotificationTemplate
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isEmpty
import org.springframework.stereotype.Service

@Service
class ProjectNotificationTemplateListener : SelfRegisteredXdListener<XdProjectNotificationTemplate>() {

    override fun addedSync(added: XdProjectNotificationTemplate) {
        // This runs for every added template, so a second template for the same project replaces
        // the configuration with a new one.
        notificationConfigurationProvider.addProject(added.project)
    }


    override fun removedAsync(removed: XdProjectNotificationTemplate) {
        val project = removed.project
        // For a project being deleted, the content log and the remaining-template query are
        // skipped.
        if (project.isRemoved) {
            TEMPLATE_LOG.info("Project ${project.name} is being deleted, hence all custom templates for it will be deleted")
        } else {
            log(removed.freemarkerId, removed.content, project)
            // An example: if a project has two custom templates and one is deleted, one remains,
            // so the project keeps its configuration.
            if(XdProjectNotificationTemplate.all().filter { it.project eq project }.isEmpty()) {
                notificationConfigurationProvider.removeProject(project)
            }
        }
    }

    /**
     * A null project is shown as XdIssueFolder.nullName in the log line.
     */
    private fun log(id: String, content: String?, project: XdProject?) {
        TEMPLATE_LOG.info("--------------------Reset to default-------------------------------")
        TEMPLATE_LOG.info("Notification template $id, deleted user defined content for project ${project?.name
                ?: XdIssueFolder.nullName}")
        TEMPLATE_LOG.info("-------------------------------------------------------------------")
        TEMPLATE_LOG.info(content)
    }
}
