package jetbrains.youtrack.agile.persistence.status

import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.isEmpty

/**
 * Checks the board's columns: a field must identify them, some must be selected, and the field
 * must be attached to every project of the board that is not archived.
 */
class ColumnsAgileChecker : AgileChecker {

    override fun getErrors(agile: XdAgile): List<String> {
        val columnsField = agile.statePrototype ?: return listOf(Localization.noColumnsField())
        val result = mutableListOf<String>()
        if (agile.columnSettings.isEmpty) {
            result.add(Localization.noColumns())
        }
        val notAttached = ArrayList<XdProject>()
        agile.getNoArchivedProjects().asSequence().forEach { project ->
            if (columnsField.getProjectCustomField(project) == null) {
                notAttached.add(project)
            }
        }
        if (notAttached.isNotEmpty()) {
            result.add(Localization.columnsFieldNotAttachedToProjects("\"${columnsField.presentation}\"", projectsToString(notAttached)))
        }
        return result
    }
}
