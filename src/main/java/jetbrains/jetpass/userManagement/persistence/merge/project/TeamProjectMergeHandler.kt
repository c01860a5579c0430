/*
 * Merge step that adds the removed project's team users and groups to the staying project's team.
 */
package jetbrains.jetpass.userManagement.persistence.merge.project

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import kotlinx.dnq.query.addAll
import org.springframework.stereotype.Component

@Component
class TeamProjectMergeHandler : ProjectMergeHandler {
    override fun merge(removed: XdProject, staying: XdProject) {
        staying.team.users.addAll(removed.team.users)
        staying.team.groups.addAll(removed.team.groups)
    }
}
