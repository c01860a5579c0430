/*
 * Deletes custom field change events recorded after a JSON snapshot was taken, but only in issues
 * whose field values, rolled back through history to the interval's end, still equal the snapshot.
 * For each requested project it builds one event query per field limited to the interval, checks
 * every non-draft issue against the snapshot, and then deletes that issue's matching events. Each
 * deleted event is kept as JSON and written to an output file once the transaction ends. Issues
 * that fail any check are logged and skipped.
 */
package jetbrains.youtrack.event.refactoring.reusable

import java.io.File
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.query.And
import jetbrains.exodus.query.PropertyRange
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.event.persistent.getRealEventsDirect
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.query.toList
import mu.KLogging
import org.joda.time.DateTime
import org.springframework.stereotype.Component

@Component
class ReusableRefactoringRemoveCustomFieldEvents : ReusableRefactoringCustomFieldEvents() {
    override val optionKey: String
        get() = "jetbrains.youtrack.event.refactoring.removeCustomFieldEvents"

    init {
        ordinal = 10004
    }

    override fun doApply(): Boolean {
        val params = extractParams()

        // Parameters are the snapshot file, project names and field names, in that order; fewer
        // than three parameters makes subList throw.
        val (inputFileName, projectNamesToProcess, fieldNamesToProcess) = params.subList(0, 3)
        // The optional fourth parameter is the end of the interval in epoch milliseconds; without
        // it the range has no upper limit.
        val t1 = params.getOrNull(3)?.toLong() ?: Long.MAX_VALUE
        // When toProjects yields null, every project is processed.
        val projects = projectNamesToProcess.toProjects() ?: XdProject.all().toList()

        val removedEvents = mutableListOf<EventJson>()

        val file = File(inputFileName)
        val issuesListJson = file.read<IssueListJson>()

        val t0 = issuesListJson.timestamp
        // The range starts one millisecond after the snapshot time, so a snapshot taken at 1000
        // gives a range of 1001..t1 and keeps events stamped exactly 1000.
        val timeNode = PropertyRange("timestamp", t0 + 1, t1)

        logger.warn {
            val t0String = "t0=${t0 + 1}, ${DateTime(t0 + 1)}"
            val t1String = buildString {
                if (t1 < Long.MAX_VALUE) {
                    append("t1=${t1}, ${DateTime(t1)}")
                } else {
                    // With no t1 given, the current time only makes the log readable; the query
                    // itself stays unbounded.
                    append("t1=${DateTime.now().millis}, ${DateTime.now()}")
                }
            }
            "Requested interval in which the custom field events should be removed: [$t0String, $t1String]"
        }

        // Keyed by readable id; an issue that is missing from the snapshot throws below and is
        // skipped.
        val issuesSnapshot = issuesListJson.issues.associateBy { it.idR }

        transactional {
            projects.forEach projects@{ project ->
                val projectCustomFields = project.findProjectFields(fieldNamesToProcess)

                val fields = projectCustomFields.associate { it.prototype.id to And(it.prototype.toEventsQueryNode(), timeNode) }
                // Maps field id to value name to bundle element, so that snapshot value names can
                // be turned into entity ids.
                val currentBundle: Map<String, Map<String, XdField>> = createBundleElementsMap(projectCustomFields)

                project.nonDraftIssues.toList().processInBatches("Removed system history in %d issues in project [${project.shortName}]") { issue ->
                    try {
                        // An exception for one field leaves the issue's remaining fields
                        // unprocessed.
                        projectCustomFields.forEach customFields@{ projectCustomField ->
                            val fieldId = projectCustomField.prototype.id
                            val issueSnapshot = issuesSnapshot[issue.idReadable] ?: throw Exception("Could not find issue in snapshot")
                            val issueCustomFieldValue = issue.getIssueCustomFieldHistoryValue(fieldId, t1).toList()
                            // The snapshot field is matched by the prototype's entityId, and an
                            // unknown value name throws.
                            val snapshotValue = issueSnapshot.fields?.find { it.id == projectCustomField.prototype.entityId }?.valueNames?.map {
                                currentBundle[fieldId]?.get(it)?.entityId ?: throw Exception("Can not find element $it in current bundle of ${projectCustomField.prototype.name}:${projectCustomField.entityId}")
                            } ?: throw Exception("Can not find snapshot values for field ${projectCustomField.prototype.name}:${projectCustomField.entityId}")
                            // Lists are compared in order, so the same values in a different order
                            // count as a mismatch.
                            if (snapshotValue != issueCustomFieldValue) {
                                throw Exception("Snapshot value set: $issueCustomFieldValue differs from rolled back set: $snapshotValue")
                            }
                            // The events are copied to a list before any are deleted, so the
                            // deletes never run while the query is still being read.
                            issue.getRealEventsDirect(fields[fieldId]).toList().forEach {
                                removedEvents += it.toJson()
                                it.delete()
                            }
                        }
                    } catch (e: Exception) {
                        logger.warn { "Skip issue with id ${issue.idReadable}: ${e.message}" }
                    }
                }
            }
        }

        logger.info {
            "History reverted for the fields [${fieldNamesToProcess}] in project [${projectNamesToProcess}]" +
            ", snapshot downloaded from the file: ${file.absolutePath}"
        }

        // The output name is built from the project and field parameters with a removed-events
        // suffix.
        val outputFile = File(outputFileName(projectNamesToProcess, fieldNamesToProcess, "removed-events"))
        outputFile.write(EventListJson(removedEvents, DateTime.now().millis))
        ReusableRefactoringExportIssueFieldValues.logger.info { "Exported ${removedEvents.size} removed events data to the file: ${outputFile.absolutePath}" }

        return true
    }

    companion object : KLogging()
}
