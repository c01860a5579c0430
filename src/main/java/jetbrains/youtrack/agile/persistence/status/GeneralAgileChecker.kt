package jetbrains.youtrack.agile.persistence.status

import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.isEmpty

/**
 * Checks what every board needs: projects, and sprints unless sprints are switched off; warns
 * about archived projects and projects that the board owner cannot see.
 */
class GeneralAgileChecker : AgileChecker {

    override fun getErrors(agile: XdAgile): List<String> {
        val result = mutableListOf<String>()
        if (agile.projects.isEmpty) {
            result.add(Localization.agileHasNoProjects())
        }
        if (!agile.disableSprints && agile.sprints.isEmpty) {
            result.add(Localization.agileHasNoSprints())
        }
        return result
    }

    override fun getWarnings(agile: XdAgile): List<String> {
        val result = mutableListOf<String>()
        val projects = agile.projects.asSequence().toList()
        if (projects.any { it.archived }) {
            result.add(Localization.agileProjectsArchived())
        }
        if (projects.any { !it.isAccessible(Operation.READ, agile.owner) }) {
            result.add(Localization.agileProjectsNotAccessible())
        }
        return result
    }
}
