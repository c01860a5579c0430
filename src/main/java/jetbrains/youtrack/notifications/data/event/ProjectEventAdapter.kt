/*
 * Presents a change of an issue's single project association under the fixed title Project,
 * showing each project by its name, or null when absent.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.issue.XdProject

class ProjectEventAdapter(event: Event) : SingleAssociationEventAdapter<XdProject>(event, XdProject) {

    override val name: String
        get() = TITLE

    override fun getValuePresentation(value: XdProject?): String? = value?.name

    companion object {
        private const val TITLE = "Project"
    }
}
