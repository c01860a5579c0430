/*
 * Keeps each agile board's sprints in step with the values of that board's sprint sync field on
 * issues. When an issue is added or updated, getAffectedAgiles finds the boards that have a sync
 * field and include the issue's project, and each such board's field values for the issue are
 * read. A sprint is made for each value that has none, copying start and release dates from
 * version values. An empty field maps to a sprint named after the project field's null-value text.
 * getOrCreateSprint creates nothing when a sprint of that name exists, the name is empty, or
 * isValidSprintName rejects it.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.isValidSprintName
import jetbrains.youtrack.agile.persistence.startDate
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.util.asIterable

import kotlinx.dnq.query.and
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

import mu.KLogging

import org.springframework.stereotype.Service

@Service
class SyncFieldIssueListener : AgileEntityListener<XdIssue> {

    companion object : KLogging()

    override val entityType = XdIssue

    override fun addedSyncBeforeConstraints(added: XdIssue) {
        val project = added.project

        for (agile in getAffectedAgiles(added)) {
            // The !! relies on getAffectedAgiles returning only boards whose sync field is
            // non-null.
            val syncField: XdCustomFieldPrototype = agile.sprintSyncField!!
            // Skips boards whose sync field is not attached to the issue's project.
            val field = syncField.getProjectCustomField(project) ?: continue
            val value = syncField.getValues(added)

            val fieldValues = value.toList()
            // If the field cannot be empty, an empty list instead falls through to
            // ensureSprintsForValues and creates nothing.
            if (fieldValues.isEmpty() && field.canBeEmpty) {
                getOrCreateSprint(agile, field.nullValueText ?: "")
                continue
            }

            ensureSprintsForValues(agile, fieldValues)
        }
    }

    override fun updatedSync(old: XdIssue, current: XdIssue) {
        for (agile in getAffectedAgiles(current)) {
            val syncField = agile.sprintSyncField!!
            val field = syncField.getProjectCustomField(current.project) ?: continue

            val currentValues = syncField.getValues(current).toList()
            // Unlike the added path, canBeEmpty is not checked here, so an empty value always maps
            // to the null-value text.
            if (currentValues.isEmpty()) {
                getOrCreateSprint(agile, field.nullValueText ?: "")
                continue
            }

            // Only values that are new compared with the old issue state are handled; for example,
            // old {v1} and current {v1, v2} handles only v2.
            ensureSprintsForValues(agile, currentValues.minus(syncField.getValues(old)))
        }
    }

    private fun ensureSprintsForValues(agile: XdAgile, fieldValues: List<Any?>) {
        for (element in fieldValues) {
            // Any value that is not an XdField throws ClassCastException.
            val value = element as XdField
            getOrCreateSprint(agile, value.name, (value as? XdProjectVersion)?.startDate, (value as? XdProjectVersion)?.releaseDate)
        }
    }

    /**
     * Dates default to null, so sprints for null-value text or non-version values get no start or
     * finish.
     */
    private fun getOrCreateSprint(agile: XdAgile, name: String, startDate: Long? = null, endDate: Long? = null) {
        val sprint = agile.findSprint(name)
        if (sprint != null) {
            // sprint already exists
        } else if (name.isEmpty()) {
            // no value
        } else if (!isValidSprintName(name)) {
            logger.warn("$name is restricted for sprint")
        } else {
            val newSprint = agile.newSprint(name)
            newSprint.finish = endDate
            newSprint.start = startDate

            logger.debug("Create sprint $name for agile ${agile.name}")
        }
    }

    // Agiles with a sprint sync field that include the issue's project
    private fun getAffectedAgiles(issue: XdIssue): Iterable<XdAgile> {
        return XdAgile.query(
            (XdAgile::sprintSyncField ne null) and (XdAgile::projects contains issue.project)
        ).asIterable()
    }
}
