/*
 * Binds date swimlanes to the custom field chosen in the swimlane settings, with
 * SmartDateAttributeProvider mapping values to swimlanes. Reads go through getValue, and writes go
 * through the private setValue, which both addIssueToSwimlane and makeOrphan use. Each path first
 * looks up the field's project field for the issue's project and skips the issue if that project
 * lacks the field.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.exodus.query.PropertyEqual
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query

class DateCustomFieldSettingsLogic(settings: XdAttributeBasedSwimlaneSettings) : DateFieldSettingsLogic(settings, SmartDateAttributeProvider(settings)) {
    override fun getMakeOrphanMessage(issue: XdIssue): String? {
        val projectFieldForIssue = settings.field?.getProjectCustomField(issue.project)
        return when {
            projectFieldForIssue == null -> null
            // A message is returned only when the project has the field and it is not updatable in
            // this issue; a missing field yields null.
            !projectFieldForIssue.isAccessibleInIssue(Operation.UPDATE, issue) ->
                Localization.cantEditField(issue.idReadable)
            else -> null
        }
    }

    override fun getValue(issue: XdIssue): Long? {
        val field = settings.field ?: return null
        val projectCustomField = field.getProjectCustomField(issue.project)
        // Readability is checked for the board owner (settings.parent.owner), not only the current
        // user; an unreadable or absent field makes the issue count as having no value.
        if (projectCustomField?.isAccessibleInIssue(Operation.READ, issue, settings.parent.owner) != true) return null

        return field.getValue(issue) as Long?
    }

    private fun setValue(issue: XdIssue, value: Long?) {
        // This runs before the project-field lookup, so it is reached even when the project lacks
        // the field and nothing is written.
        assertCanUpdateField(settings, issue)

        val projectCustomField = settings.field?.getProjectCustomField(issue.project)
        if (projectCustomField != null) {
            settings.field?.setValue(issue, value)
        }
    }

    override fun addIssueToSwimlane(issue: XdIssue, swimlaneId: Long) {
        // The swimlane id is turned back into its stored value, so moving an issue writes that
        // swimlane's value into the field.
        setValue(issue, attributeProvider.fromId(swimlaneId).value)
    }

    override fun makeOrphan(sprint: XdSprint, issue: XdIssue) {
        setValue(issue, null)
    }

    override fun filterOrphans(issues: XdQuery<XdIssue>, sprint: XdSprint): XdQuery<XdIssue> {
        // settings.field must be set here, or the !! throws; orphans are issues whose field
        // property is null.
        return issues.query(PropertyEqual(settings.field?.getId()!!, null))
    }
}
