/*
 * Persists notification template content attached to one project and deletes those records either
 * per notification case, by template id, or in bulk. Creation sets the project, content and id
 * before running the caller's init block. Every reset path looks records up by project, and the
 * single-record paths also match on template id.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdLink1
import kotlin.reflect.KProperty1

class XdProjectNotificationTemplate(entity: Entity) : XdNotificationTemplate(entity) {
    var project by xdLink1(XdProject)

    companion object : XdNaturalEntityType<XdProjectNotificationTemplate>("ProjectNotificationTemplate", LegacyStoreContainer) {

        // Indexes template id together with project, so each id is expected to appear once per
        // project, which lets single-record resets stop at the first match.
        override val compositeIndices: List<List<KProperty1<XdProjectNotificationTemplate, *>>>
            get() = listOf(
                listOf(XdProjectNotificationTemplate::freemarkerId, XdProjectNotificationTemplate::project)
            )

        fun new(
            project: XdProject,
            freeMarkerId: String,
            content: String,
            init: XdNotificationTemplate.() -> Unit = {}
        ): XdNotificationTemplate {
            return new().also {
                it.project = project
                it.content = content
                it.freemarkerId = freeMarkerId
            }.also {
                // Runs only after the project, content and id are set, so the init block can read
                // or override them.
                it.init()
            }
        }

        fun getForProject(project: XdProject): Sequence<XdProjectNotificationTemplate> = this.filter {
            it.project eq project
        }.asSequence()

        fun resetContentForProject(project: XdProject, notificationCase: NotificationCase) {
            // Covers every component type, mapping each one to a template id for this case, and
            // deletes the project's record for that id.
            val componentTypes = NotificationComponentType.values()
            for (componentType in componentTypes) {
                resetContentForProject(project, notificationCase, componentType)
            }
        }

        private fun resetContentForProject(
            project: XdProject, notificationCase: NotificationCase, type: NotificationComponentType
        ) {
            val templateName = notificationCase.getTemplateId(type)
            resetContentForProject(project, templateName)
        }

        fun resetContentForProject(project: XdProject, id: String) {
            // The safe call on firstOrNull makes a missing record a no-op rather than an error.
            filter {
                (it.project eq project) and (it.freemarkerId eq id)
            }.firstOrNull()?.delete()
        }

        // Deletes the project's templates that are not locked and returns their ids
        fun resetAllTemplatesToGlobal(project: XdProject, locked: Set<String>): Iterable<String> {
            val templates = filter {
                it.project eq project
            }.asSequence()
            val result = ArrayList<String>()
            for (template in templates) {
                // The id is read before delete, so it is still available for the result list. For
                // example, with locked = {"a"} and records "a" and "b", only "b" is deleted and
                // returned.
                val id = template.freemarkerId
                if (!locked.contains(id)) {
                    result.add(id)
                    template.delete()
                }
            }
            return result
        }
    }
}
