/*
 * Lists every agile board that uses a given project as a ProjectAgileUsage, wrapping each
 * persistent board found by getAgileUsages as an Agile.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.ProjectUsage
import jetbrains.charisma.persistent.ProjectUsagesAnalyzer
import jetbrains.youtrack.agile.persistence.getAgileUsages
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.query.asIterable

class ProjectAgileUsagesAnalyzer : ProjectUsagesAnalyzer {
    override fun getUsages(project: Project): Collection<ProjectUsage> {
        return project.xdEntity.getAgileUsages().asIterable().map {
            // Each result must carry an entity, because the !! throws otherwise.
            ProjectAgileUsage(project, XodusDatabase.wrap(Agile::class.java, it.entity!!))
        }
    }
}
