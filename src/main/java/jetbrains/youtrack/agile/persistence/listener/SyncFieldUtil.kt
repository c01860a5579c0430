/*
 * Decides whether a sprint name is still in use on an agile board and adjusts sprints when a
 * sync-field value is renamed. A name counts as used when a sync-field instance in one of the
 * board's projects has that null-value text, or an unarchived value of the sync field in those
 * projects has that name. handleValueRename relies on that check to choose between renaming,
 * archiving and creating a sprint.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.complex.common.getFields
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.startDate
import jetbrains.youtrack.core.persistent.issue.XdProject

import kotlinx.dnq.query.any
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.not
import kotlinx.dnq.query.query

fun XdAgile.hasUsages(sprintName: String) = hasProjectsWithNullValue(sprintName) || hasFieldWithName(sprintName)

private fun XdAgile.hasFieldWithName(sprintName: String): Boolean {
    return sprintSyncField!!.getFields(projects, sprintName)
            .query(not(XdField::archived eq true))
            .isNotEmpty
}

private fun XdAgile.hasProjectsWithNullValue(nullValue: String): Boolean {
    // Gathers every custom field of the board's projects once; intersecting with the sync field's
    // instances keeps only that field's per-project copies.
    val projectFields = projects.flatMapDistinct(XdProject::fields)
    return projectFields.intersect(sprintSyncField!!.instances).any(XdProjectCustomField::nullValueText eq nullValue)
}

/**
 * If the old name is no longer used, this sprint is archived when another sprint already has the
 * new name, and renamed otherwise. If the old name is still used, a separate sprint is created for
 * a non-empty new name that has no sprint yet. A null new name changes nothing.
 */
fun XdSprint.handleValueRename(oldName: String, newName: String?, value: XdField?) {
    if (newName == null) {
        return
    }

    val existingSprint = agile.findSprint(newName)
    if (!agile.hasUsages(oldName)) {
        if (existingSprint != null) {
            archived = true
        } else {
            name = newName
        }

    } else if (existingSprint == null && newName.isNotEmpty()) {
        if (value == null) {
            // With no value given, the new sprint gets no dates.
            agile.newSprint(newName)
        } else {
            agile.newSprint(value)
        }
    }
}

/**
 * Only version values carry dates, so other value types produce sprints with no start or finish.
 */
fun XdAgile.newSprint(value: XdField) {
    val newSprint = newSprint(value.name)
    if (value is XdProjectVersion) {
        newSprint.finish = value.releaseDate
        newSprint.start = value.startDate
    }
}
