/*
 * Merge step that adds all resources of the removed project to the staying project's resources.
 */
package jetbrains.jetpass.userManagement.persistence.merge.project

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import kotlinx.dnq.query.addAll
import org.springframework.stereotype.Component

@Component
class ResourceProjectMergeHandler : ProjectMergeHandler {
    override fun merge(removed: XdProject, staying: XdProject) {
        staying.resources.addAll(removed.resources)
    }
}
