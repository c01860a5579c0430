/*
 * Writes, for each non-draft issue in the chosen projects, the values of the chosen custom fields
 * to a JSON file. The doApply method takes three string parameters, resolves the projects and
 * field prototypes, builds the JSON, writes it and logs. The toJson method maps each issue to its
 * readable id plus one entry per prototype. Each entry holds the prototype's id pair, its name and
 * the names of its values, and the whole list is stamped with a timestamp from the last event.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.event.persistent.XdRealEvent
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.toList
import mu.KLogging
import org.springframework.stereotype.Component
import java.io.File

@Component
class ReusableRefactoringExportIssueFieldValues : ReusableRefactoringCustomFieldEvents() {
    companion object : KLogging()

    override val optionKey: String
        get() = "jetbrains.youtrack.event.refactoring.exportIssueFieldValues"

    init {
        ordinal = 10001
    }

    override fun doApply(): Boolean {
        // At least three parameters are needed; any extra ones are ignored, and a non-string
        // parameter throws on the cast.
        val (fileName, projectNames, fieldNames) = extractParams().map { it as String }
        val projects: List<XdProject>? = projectNames.toProjects()
        val prototypes = fieldNames.toPrototypes()
        // The issue query and every field read made by toJson run in this one transactional block;
        // only the finished JSON leaves it.
        val json = transactional {
            val issues: List<XdIssue> = getNonDraftIssues(projects).toList()
            toJson(issues, prototypes)
        }
        val outputFile = File(fileName)
        outputFile.write(json)
        logger.info {
            "Exported issues data for the fields [$fieldNames] in projects [$projectNames]" + " to the file: " + outputFile.getAbsolutePath()
        }
        return true
    }

    private fun toJson(issues: List<XdIssue>, prototypes: List<XdCustomFieldPrototype>): IssueListJson {
        return IssueListJson(issues.map { issue ->
            IssueJson(issue.idReadable, prototypes.map { prototype ->
                IssueFieldValueJson(EntityIdJson(prototype.entityId.typeId, prototype.entityId.localId), prototype.name, prototype.getValues(issue) .map { (it as XdField).name })
            })
        }, XdRealEvent.all()
            .asSequence().last().timestamp)
    }
}
