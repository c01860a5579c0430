package jetbrains.youtrack.agile.persistence.status

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.query.asSequence

/**
 * Checks that the board owner can read the estimation field in the board's projects that are not
 * archived; a board without an estimation field has nothing to check.
 */
class EstimationAgileChecker : AgileChecker {

    override fun getErrors(agile: XdAgile): List<String> {
        val estimation = agile.timePrototype ?: return emptyList()
        val cantReadValue = ArrayList<XdProject>()
        agile.getNoArchivedProjects().asSequence().forEach { project ->
            val projectField = estimation.getProjectCustomField(project)
            if (projectField != null && !projectField.isAccessible(Operation.READ, agile.owner)) {
                cantReadValue.add(project)
            }
        }
        val result = mutableListOf<String>()
        agile.appendFieldAccessMessages("\"${estimation.presentation}\"", cantReadValue, result)
        return result
    }
}
