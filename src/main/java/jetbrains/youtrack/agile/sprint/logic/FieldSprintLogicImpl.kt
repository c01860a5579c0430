/*
 * Decides sprint membership from a custom field's values instead of stored links. An issue of a
 * board project is in each board sprint whose name equals one of its field-derived names, ignoring
 * case. Listing, sprint lookup and removal reuse that check, and adding writes the field value
 * named after the sprint.
 */
package jetbrains.youtrack.agile.sprint.logic

import java.util.Locale

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.settings.getFieldValueByName
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.flatMapDistinct

/**
 * Sprint logic of boards whose sprints follow the values of a field: an issue is in the sprint
 * named as its value of the field (or, without a value, as the field's empty-value text).
 */
class FieldSprintLogicImpl @JvmOverloads constructor(
        agile: XdAgile,
        val field: XdCustomFieldPrototype,
        query: String = agile.explicitQuery ?: ""
) : QuerySprintLogic(agile, query) {

    /**
     * Gives each value's name, or its string form when it is not an XdField. With no values, it
     * gives the project field's empty-value text if set. Names are lower-cased with Locale.ROOT.
     * Example: values "Sprint 3" and "Backlog" give {"sprint 3", "backlog"}. No value and no empty
     * text give an empty set, which matches no sprint.
     */
    private fun sprintNames(issue: XdIssue): Set<String> {
        val values = field.getValues(issue).filterNotNull()
        val names = if (values.isEmpty()) {
            listOfNotNull(field.getProjectCustomField(issue.project)?.nullValueText)
        } else {
            values.map { (it as? XdField)?.name ?: it.toString() }
        }
        return names.map { it.toLowerCase(Locale.ROOT) }.toSet()
    }

    override fun matchesIssueIgnoreQuery(sprint: XdSprint, issue: XdIssue): Boolean =
            agile.projects.contains(issue.project) && sprint.name.toLowerCase(Locale.ROOT) in sprintNames(issue)

    /**
     * Checks every issue of every board project in memory, then builds a query from the matching
     * entities.
     */
    override fun getIssuesIgnoreQuery(sprint: XdSprint): XdQuery<XdIssue> =
            agile.projects.flatMapDistinct(XdProject::issues).asSequence()
                    .filter { matchesIssueIgnoreQuery(sprint, it) }
                    .map { it.entity }.toList().asQuery(XdIssue)

    override fun getIssues(context: jetbrains.youtrack.api.context.IContext): XdQuery<XdIssue> =
            getUnsecuredQueryResult(agile.projects, context)

    /**
     * Only the board's own sprints are returned, even when the field names match sprints
     * elsewhere.
     */
    override fun getIssueSprintsIgnoreQuery(issue: XdIssue): XdQuery<XdSprint> {
        val names = sprintNames(issue)
        return agile.sprints.asIterable().filter { it.name.toLowerCase(Locale.ROOT) in names }.map { it.entity }.asQuery(XdSprint)
    }

    /**
     * The field, not a link, puts the issue into the sprint, so it can't be taken out here.
     */
    override fun doRemoveIssue(sprint: XdSprint, issue: XdIssue): String? =
            if (matchesIssueIgnoreQuery(sprint, issue)) localizer.localizedMsg("FieldSprintLogicImpl.issue_matches_sprint_field", field.presentation) else null

    /**
     * An added issue gets the field value that names the sprint.
     */
    override fun tweakAddedIssue(sprint: XdSprint, issue: XdIssue) {
        super.tweakAddedIssue(sprint, issue)
        // The field is written only when the issue does not match yet and the board finds a value
        // with the sprint's name. Otherwise nothing changes.
        if (!matchesIssueIgnoreQuery(sprint, issue)) {
            agile.getFieldValueByName(field, sprint.name)?.let { field.setValue(issue, it) }
        }
    }

    /**
     * No sprint is given: the matcher checks the board query parsed in a fresh context, then the
     * search and the user query.
     */
    override fun getIssueSprintMatcher(sprint: XdSprint, search: Iterable<Entity>?, query: IParseResult?): IssueSprintMatcher =
            ImplicitSprintMatcher(null, getParseResult(Context()), search, query)

    /**
     * A project without this field gives false.
     */
    override fun canChangeIssueSprint(issue: XdIssue, user: XdUser): Boolean =
            field.getProjectCustomField(issue.project)?.isAccessibleInIssue(Operation.UPDATE, issue, user) ?: false

    /**
     * Runs after the board's settings changed.
     */
    override fun migrate(agile: XdAgile) {
        // A move to explicit links passes this field and query to the migration. A board that
        // stays implicit with sprints is only resynced when its sync field differs from this one.
        if (agile.isExplicit) {
            if (agile.disableSprints) {
                ChangeAgileSettingsUtil.migrateAgileToNoSprintsExplicitScheme(agile, field, query)
            } else {
                ChangeAgileSettingsUtil.migrateAgileFromQueryToExplicitLink(agile, field, query)
            }
        } else if (!agile.disableSprints && agile.sprintSyncField != field) {
            ChangeAgileSettingsUtil.changeSprintSyncField(agile)
        }
    }
}
