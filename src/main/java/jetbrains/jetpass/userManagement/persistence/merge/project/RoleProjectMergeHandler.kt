/*
 * Merge step that regrants each role held on the removed project to the same holder on the staying
 * project.
 */
package jetbrains.jetpass.userManagement.persistence.merge.project

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
class RoleProjectMergeHandler : ProjectMergeHandler {
    override fun merge(removed: XdProject, staying: XdProject) {
        // toList() copies the matches first, so the loop walks a fixed list while each old
        // assignment is deleted.
        XdProjectRole.query(XdProjectRole::project eq removed).toList().forEach {
            it.holder.addRole(staying, it.role)
            it.delete()
        }
    }
}
