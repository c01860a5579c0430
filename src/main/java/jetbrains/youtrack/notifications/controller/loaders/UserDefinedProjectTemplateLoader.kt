package jetbrains.youtrack.notifications.controller.loaders

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.notifications.persistence.XdNotificationTemplate
import jetbrains.youtrack.notifications.persistence.XdProjectNotificationTemplate
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

/**
 * Looks up [XdProjectNotificationTemplate]s of an [XdProject], falling back to the global templates
 */
class UserDefinedProjectTemplateLoader(private val project: XdProject) : UserDefinedTemplateLoader() {

    /**
     * Only the first project template with this id is considered; if it is marked removed, or none
     * exists, the global lookup in the superclass decides.
     */
    override fun findCustomNotificationTemplate(id: String): XdNotificationTemplate? {
        return XdProjectNotificationTemplate.all()
                .filter { it.project.eq(project).and(it.freemarkerId eq id) }
                .firstOrNull()
                ?.takeIf { it.isRemoved.not() } // looking first for project specific template and only then for global one
                ?: super.findCustomNotificationTemplate(id)
    }
}
