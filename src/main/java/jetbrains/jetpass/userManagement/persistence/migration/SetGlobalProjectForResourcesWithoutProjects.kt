/*
 * Migration that assigns the global project to each resource whose project link is not defined.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.isDefined

class SetGlobalProjectForResourcesWithoutProjects : MigrationImpl() {

    override fun apply() {
        RefactoringUtil.doUnit(
            {
                // Every resource is loaded and filtered in memory, because isDefined is checked
                // per entity rather than as a query condition.
                XdResource.all()
                    .asSequence()
                    .filter { !it.isDefined(XdResource::project) }
                    .asIterable()
            },
            { resource ->
                resource.project = XdRoots.getGlobalProject()
            })
    }
}
