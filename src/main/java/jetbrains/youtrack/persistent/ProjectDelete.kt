package jetbrains.youtrack.persistent

import jetbrains.charisma.links.clearAllLinks
import jetbrains.charisma.persistent.linkAssociationsCache
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.listeners.ProjectDeleteHandler
import org.springframework.beans.factory.annotation.Autowired
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.xdBooleanProp
import org.springframework.stereotype.Component

/**
 * Holds every ProjectDeleteHandler bean.
 */
@Component("projectDeleteHandlers")
class ProjectDeleteHandlers {
    @Autowired(required = false)
    var handlers: List<ProjectDeleteHandler> = emptyList()
}

/**
 * Deletes the project after every ProjectDeleteHandler bean has removed what it keeps for it, and its issues' links
 * (associations named after their type, which the issues' delete leaves on the issues linked to them) are cleared.
 */
fun XdProject.deleteProject() {
    (ServiceLocator.getBean("projectDeleteHandlers") as ProjectDeleteHandlers).handlers.forEach { it.handleDelete(this) }
    issues.asSequence().forEach { issue -> linkAssociationsCache.allDirectedLinks.forEach { issue.clearAllLinks(it) } }
    delete()
}

/**
 * Set on a project whose removal has been scheduled; such a project is no longer synchronized with Hub.
 */
var XdProject.scheduledForRemoval: Boolean by xdBooleanProp()
