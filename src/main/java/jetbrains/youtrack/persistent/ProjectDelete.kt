package jetbrains.youtrack.persistent

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.listeners.ProjectDeleteHandler
import org.springframework.beans.factory.annotation.Autowired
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
 * Deletes the project after every ProjectDeleteHandler bean has removed what it keeps for it.
 */
fun XdProject.deleteProject() {
    (ServiceLocator.getBean("projectDeleteHandlers") as ProjectDeleteHandlers).handlers.forEach { it.handleDelete(this) }
    delete()
}

/**
 * Set on a project whose removal has been scheduled; such a project is no longer synchronized with Hub.
 */
var XdProject.scheduledForRemoval: Boolean by xdBooleanProp()
