/*
 * Keeps an agile board's columns in step with one custom field prototype, statePrototype.
 * setColumnsCustomField swaps that field, deletes every column setting and rebuilds columns from
 * calculateStates, which reads the values possible across the board's projects for the owner. Each
 * column holds field values: filterNode ORs their filtering nodes for filterIssues, while
 * matchesProject and assertCanMoveIssue check them against the project's instance of the field.
 * getPossibleColumnFields offers only single-valued enum, state, version and owned fields that
 * every board project has and the owner can read.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.customfields.complex.common.issueFilteringNode
import jetbrains.charisma.customfields.complex.enumeration.singleEnumFieldType
import jetbrains.charisma.customfields.complex.ownedField.singleOwnedFieldType
import jetbrains.charisma.customfields.complex.state.singleStateFieldType
import jetbrains.charisma.customfields.complex.version.singleVersionFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.predefined.IssueStateSuppliedField.States
import jetbrains.charisma.main.isEmpty
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.query.NodeBase
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.util.asIterable
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.query.toSet

/**
 * A board with no column field gets no columns; otherwise each calculated state is passed to
 * getOrCreateColumn.
 */
private fun XdAgile.initColumnSettings() {
    val statePrototype: XdCustomFieldPrototype = this.statePrototype ?: return
    calculateStates(projects.toList(), statePrototype, owner)
        .forEach { getOrCreateColumn(it) }
}

/**
 * Kotlin's intersect keeps the order of allPossibleStates, so columns follow that order; with
 * possible values A, B, C, D, E and no defaults among them, the result is A, B, C, D.
 */
fun calculateStates(projects: Iterable<XdProject>, statePrototype: XdCustomFieldPrototype, user: XdUser): Collection<String> {
    val allPossibleStates: LinkedHashSet<String> = projects.getPossibleValues(statePrototype, user)

    // Falls back to the first four possible states when none of the default ones are available
    return allPossibleStates.intersect(DEFAULT_VISIBLE_COLUMNS).let { columns ->
        if (columns.isEmpty()) allPossibleStates.take(4) else columns
    }
}

/**
 * Names come from the default locale, so calculateStates matches states by that presentation
 * string.
 */
val DEFAULT_VISIBLE_COLUMNS = listOf(
    States.OPEN,
    States.IN_PROGRESS,
    States.FIXED,
    States.VERIFIED
).map { it.presentation(ILocalizer.DEFAULT_LOCALE) }

/**
 * Passing the current field again does nothing, so existing columns survive; the field must be
 * assigned before initColumnSettings, which reads it.
 */
fun XdAgile.setColumnsCustomField(field: XdCustomFieldPrototype) {
    if (field != this.statePrototype) {
        this.statePrototype = field
        this.columnSettings.asSequence().forEach { it.delete() }
        this.initColumnSettings()
    }
}

/**
 * A column without field values has a null node and matches no issues rather than all of them.
 */
fun XdAgileColumn.filterIssues(issues: XdQuery<XdIssue>): XdQuery<XdIssue> =
    this.filterNode?.let { relevantNode ->
        issues.query(relevantNode)
    } ?: emptyQuery(XdIssue)

/**
 * Throws LogicException when the board has no column field, and ConstraintsValidationException
 * when the issue's project lacks that field or the column has no value for it.
 */
fun XdAgileColumn.assertCanMoveIssue(issue: XdIssue) {
    val statePrototype = this.agile.statePrototype ?: throw LogicException(Localization.noColumnField())
    val projectCustomField = statePrototype.getProjectCustomField(issue.project)
    val customFieldName = statePrototype.presentation
    if (projectCustomField == null) {
        throw ConstraintsValidationException(
                UserConstraintValidationException(
                        Localization.noColumnFieldForProject(
                                customFieldName,
                                issue.project.name,
                                customFieldName,
                                issue.project.name)))
    }
    val valuesForIssueProject = this.getValuesForIssueProject(issue)
    if (isEmpty(valuesForIssueProject)) {
        val columnStr = this.allPresentations.joinToString()
        throw ConstraintsValidationException(
                UserConstraintValidationException(
                        Localization.noColumnValueForProject(
                                columnStr, customFieldName,
                                issue.project.name,
                                columnStr)))
    }
}

/**
 * True as soon as any column value name can be set on the project's field.
 */
fun XdAgileColumn.matchesProject(project: XdProject): Boolean {
    val prototype = this.agile.statePrototype ?: return false
    val projectField = prototype.getProjectCustomField(project) ?: return false
    return fieldValues
            .asSequence()
            .map { it.name }
            .any { projectField.canSetValueString(it) }
}

/**
 * The fold starts at null, so values A, B, C give (A or B) or C, and no values give null.
 */
val XdAgileColumn.filterNode: NodeBase?
    get() = fieldValues.asSequence().fold(null as NodeBase?) { acc, fieldValue ->
        acc?.or(fieldValue.issueFilteringNode) ?: fieldValue.issueFilteringNode
    }

/**
 * Instances in projects outside the board are left out of the READ check.
 */
private val XdAgile.allProjectsFields: Iterable<XdCustomFieldPrototype>
    get() {
        val projects = this.projects.toSet()
        return XdCustomFieldPrototype.all().asIterable().filter {
            val projectFields = it.instances
            projectFields.mapDistinct(XdProjectCustomField::project).toList().containsAll(projects)
                    && projectFields.asSequence()
                    .filter { projects.contains(it.project) }
                    .all { it.isAccessible(Operation.READ, this.owner) }
        }
    }

fun XdAgile.getPossibleColumnFields(): Iterable<XdCustomFieldPrototype> =
        allProjectsFields.filter {
            val type = it.type
            type == singleEnumFieldType || type == singleStateFieldType || type == singleVersionFieldType || type == singleOwnedFieldType
        }

/**
 * Searches the values of all columns and returns the first one with that name, or null.
 */
fun XdAgile.findColumnValueForName(name: String): XdAgileColumnFieldValue? =
        columnSettings.flatMapDistinct(XdAgileColumn::fieldValues).filter { it.name eq name }.firstOrNull()

/**
 * Uses only the first value the issue has for the board field.
 */
fun XdAgile.getColumnFieldValue(issue: XdIssue): XdField? =
        statePrototype?.getValues(issue)?.firstOrNull() as? XdField
