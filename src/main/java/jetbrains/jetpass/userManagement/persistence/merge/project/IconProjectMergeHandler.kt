/*
 * Project merge step that hands the removed project's icon over to the staying project.
 */
package jetbrains.jetpass.userManagement.persistence.merge.project

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import org.springframework.stereotype.Component

@Component
class IconProjectMergeHandler : ProjectMergeHandler {
    override fun merge(removed: XdProject, staying: XdProject) {
        // An icon already on the staying project wins, and the removed project's icon is then left
        // in place.
        if (staying.icon == null && removed.icon != null) {
            staying.icon = removed.icon
            removed.icon = null
        }
    }
}
