/*
 * Runs the registered project merge steps in turn, passing each the same removed and staying
 * projects.
 */
package jetbrains.jetpass.userManagement.persistence.merge.project

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("projectMergeHandlers")
open class ProjectMergeHandlers {
    /**
     * Spring injects the ProjectMergeHandler beans here, and the list's order is the order the
     * steps run in.
     */
    @Autowired
    var handlers: List<ProjectMergeHandler> = listOf()

    fun merge(removed: XdProject, staying: XdProject) {
        for (handler in handlers) {
            handler.merge(removed, staying)
        }
    }
}
