/*
 * Reassigns to the global project each project role whose project has no defined name or whose
 * project entity has type JPGlobalSpace, using a selector, an update and a count message.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.isDefined

/**
 * Moves project roles whose project is undefined or is the global space to the global project.
 */
class HealJPGlobalProjectRole : MigrationImpl() {
    override fun apply() {
        RefactoringUtil.doUnit(
                {
                    // The roles are filtered as a Kotlin sequence over all roles, and a role is
                    // selected if either condition holds.
                    XdProjectRole.all().asSequence().filter {
                        !it.project.isDefined(XdProject::name) ||
                                it.project.entity.type == "JPGlobalSpace"
                    }.asIterable()
                },
                { it.project = XdRoots.globalProject },
                "fixed %d project roles"
        )
    }
}
