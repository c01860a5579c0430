/*
 * Sorts issues into swimlanes by the value of one bundle field and moves them between swimlanes.
 * getSwimlaneId reads the issue's first field value and matches it against the configured swimlane
 * values. addIssueToSwimlane and makeOrphan write a new field value. When the project has a state
 * machine for the field, they write it through a workflow event; otherwise they set it directly.
 * getMakeOrphanMessage checks ahead whether makeOrphan could succeed, and both rely on
 * tryFindOrphanValueForStateMachine to pick the target state.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.plugin.stateMachineProvider
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.noWorkflowEventError
import jetbrains.youtrack.agile.persistence.getUnusedValuePresentations
import jetbrains.youtrack.agile.persistence.getUnusedValueForProject
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.isAccessible
import kotlinx.dnq.query.asIterable

open class SingleBundleFieldSettingsLogic(settings: XdAttributeBasedSwimlaneSettings) : BundleFieldSettingsLogic(settings) {

    /**
     * Returns null when the card may be moved to orphans, or when no field or project field is
     * configured. Otherwise it returns a localized reason why the move is not possible.
     */
    override fun getMakeOrphanMessage(issue: XdIssue): String? {
        val prototype = settings.field ?: return null
        val projectFieldForIssue = prototype.getProjectCustomField(issue.project) ?: return null
        return if (issue.isAccessible(Operation.UPDATE)) {

            // A conditional-field message takes precedence over both the state-machine check and
            // the used-values check.
            val conditionalMessage = getConditionalFieldMessage(issue, projectFieldForIssue)
            if (conditionalMessage != null) {
                return conditionalMessage
            }

            if (stateMachineProvider.hasStateMachine(issue.project, prototype)) {
                val unusedValueForStateMachineOrphan = tryFindOrphanValueForStateMachine(issue)
                // A null result here means some unused state is reachable by a workflow event, so
                // no message is returned.
                if (unusedValueForStateMachineOrphan == null) localizer.localizedMsg("AttributeBasedSwimlaneSettings.The_board_settings_do_not_let_you_add_cards_to_the_orphans_swimlane_All_of_the_available_states_that_are_defined_by_the_{0}_workflow_are_used_as_swimlanes_on_the_board_or_there_are_no_events_that_transition_issues_to_an_unused_state_Add_the_card_to_a_swimlane", stateMachineProvider.getStateMachineName(issue.project, prototype)) else null

            } else {
                getUsedValuesMessage(projectFieldForIssue, issue)
            }

        } else {
            Localization.cantEditField(issue.idReadable)
        }
    }

    /**
     * Walks the unused presentations in order and returns the first bundle element the state
     * machine has an event to move this issue to. Returns null if none is reachable or if the
     * field or bundle is missing.
     */
    private fun tryFindOrphanValueForStateMachine(issue: XdIssue): XdField? {
        val unusedValues = getUnusedValuesForProject(issue.project)

        if (unusedValues.isEmpty()) return null
        val field = settings.field ?: return null

        val bundle = field.getProjectCustomField(issue.project)?.bundle as? XdFieldBundle ?: return null


        // Presentations with no matching element in this project's bundle are dropped.
        val destination = unusedValues.mapNotNull { bundle.findElement(it) }
        val firstOrNull = destination.firstOrNull() {
            stateMachineProvider.getStateMachineEventToMove(issue, field, it) != null
        }

        return firstOrNull
    }

    /**
     * A missing field, project field or bundle, or a null result, yields an empty list. Callers
     * treat that the same as having no unused values.
     */
    private fun getUnusedValuesForProject(project: XdProject): List<String> {
        val field = settings.field ?: return listOf()
        val pcf = field.getProjectCustomField(project) ?: return listOf()
        return (pcf.bundle ?: return listOf()).getUnusedValuePresentations(settings.stringValues) ?: listOf()
    }

    /**
     * Returns -1 for "no swimlane" in each of these cases: settings disabled, no field, field not
     * readable in this issue for the board owner, or no configured value matches.
     */
    override fun getSwimlaneId(issue: XdIssue, sprint: XdSprint): Long {
        return if (!settings.enabled) -1 else {
            val field = settings.field ?: return -1L
            val pcf = field.getProjectCustomField(issue.project)
            if (pcf?.isAccessibleInIssue(Operation.READ, issue, settings.parent.owner) != true) {
                return -1
            }
            val values = field.getValues(issue)
            // Only the first value counts, and an issue with no value passes null to matches.
            val value = values.firstOrNull()

            settings.values.asIterable().firstOrNull { it.matches(value) }?.entityId?.localId ?: -1
        }
    }


    override fun addIssueToSwimlane(issue: XdIssue, swimlaneId: Long) {
        // The permission check runs before the unchanged-value shortcut, so a denied update fails
        // even when it would be a no-op.
        assertCanUpdateField(settings, issue)

        val field = settings.field ?: return
        field.getProjectCustomField(issue.project) ?: return

        val value = getAttributeValueForProject(swimlaneId, issue)
        val oldValue = field.getValue(issue)

        if (oldValue == value) {
            return
        }
        // The workflow path is taken only when the target is a bundle element. Any other value,
        // including null, is set directly.
        if (stateMachineProvider.hasStateMachine(issue.project, field) && value is XdField) {
            stateMachineProvider.setValueWithStateMachine(issue, field, listOf(value), { XdAgile.noWorkflowEventError })

        } else {
            field.setValue(issue, value)
        }
    }

    override fun makeOrphan(sprint: XdSprint, issue: XdIssue) {
        val field = settings.field ?: return
        val pcf = field.getProjectCustomField(issue.project) ?: return

        // Issues whose current value is not a swimlane value are already orphans and are left
        // untouched.
        if (settings.stringValues.contains(pcf.getValueString(issue))) {
            if (stateMachineProvider.hasStateMachine(issue.project, field)) {
                val unusedValueForStateMachineOrphan = tryFindOrphanValueForStateMachine(issue)

                // If no reachable unused state was found, an empty list is passed on with the
                // error supplier.
                stateMachineProvider.setValueWithStateMachine(issue, field, listOfNotNull(unusedValueForStateMachineOrphan), { XdAgile.noWorkflowEventError })
            } else {
                field.setValue(issue, getUnusedValueForProject(pcf, settings.stringValues))
            }
        }
    }


}
