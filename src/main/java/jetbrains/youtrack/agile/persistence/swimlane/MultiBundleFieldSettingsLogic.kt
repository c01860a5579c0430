/*
 * Sorts issues into swimlanes by the values of a bundle custom field that can hold several values.
 * An issue joins the first swimlane, in sorted order, whose attribute value matches any of the
 * issue's field values. Moving an issue replaces the field's values with that swimlane's single
 * value. Orphaning removes every swimlane value, or sets an unused value when the field must not
 * be empty. Filter nodes keep the first-match rule by excluding issues that earlier swimlanes
 * already match.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.customfields.complex.user.UserFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.getUnusedValueForProject
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.isAccessible

import kotlinx.dnq.query.None
import kotlinx.dnq.query.and
import kotlinx.dnq.query.not
import kotlinx.dnq.query.or

open class MultiBundleFieldSettingsLogic(settings: XdAttributeBasedSwimlaneSettings) : BundleFieldSettingsLogic(settings) {

    /**
     * Order matters: getSwimlaneId takes the first matching entry from this sequence.
     */
    private val swimlaneValues: Iterable<XdAttributeValue> = sortedSwimlanes

    override fun getMakeOrphanMessage(issue: XdIssue): String? {
        // Returns null when the field is not attached to the issue's project. For an updatable
        // issue, the conditional-field message takes precedence over the used-values message.
        val value = settings.field?.getProjectCustomField(issue.project) ?: return null
        return if (issue.isAccessible(Operation.UPDATE)) {
            return getConditionalFieldMessage(issue, value) ?: getUsedValuesMessage(value, issue)
        } else {
            Localization.cantEditField(issue.idReadable)
        }
    }

    override fun getSwimlaneId(issue: XdIssue, sprint: XdSprint): Long = getSwimlaneId(issue)

    private fun getSwimlaneId(issue: XdIssue): Long {
        // -1 is the orphan id. It is returned when swimlanes are disabled, no field is set, or the
        // board owner cannot read the field on this issue.
        if (!settings.enabled) return -1L
        val field = settings.field ?: return -1
        val accessible = field.getProjectCustomField(issue.project)?.isAccessibleInIssue(Operation.READ, issue, settings.parent.owner) == true
        if (!accessible) return -1L
        val issueFieldValues = field.getValues(issue)
        // Swimlane order decides, not value order. With swimlanes sorted [A, B] and issue values
        // {B, A}, the result is A's id.
        return swimlaneValues.firstOrNull { swimlane ->
            issueFieldValues.any { value -> swimlane.matches(value) }
        }?.entityId?.localId ?: -1L
    }

    override fun addIssueToSwimlane(issue: XdIssue, swimlaneId: Long) {
        // Returns early, without the permission check, if the issue is already in the target
        // swimlane.
        if (getSwimlaneId(issue) == swimlaneId) return
        assertCanUpdateField(settings, issue)

        val customFieldPrototype = settings.field ?: return
        // Does nothing if the field is not attached to the issue's project.
        customFieldPrototype.getProjectCustomField(issue.project) ?: return

        val newValue = getAttributeValueForProject(swimlaneId, issue)
        // If no attribute value resolves, listOfNotNull yields an empty list, which clears the
        // field.
        customFieldPrototype.setValues(issue, listOfNotNull(newValue))
    }

    override fun makeOrphan(sprint: XdSprint, issue: XdIssue) {
        val customFieldPrototype = settings.field ?: return
        val projectCustomField = customFieldPrototype.getProjectCustomField(issue.project) ?: return

        // Example: issue values {X, A} minus swimlane names {A, B} leaves {X}.
        val newValues = projectCustomField.getValuesString(issue).toSet() - swimlaneValues.map { it.name }

        // When nothing is left and the field must have a value, a value unused by
        // settings.stringValues is set instead.
        if (newValues.isEmpty() && !projectCustomField.canBeEmpty) {
            val value = getUnusedValueForProject(projectCustomField, settings.stringValues)
            customFieldPrototype.setValues(issue, listOfNotNull(value))
        } else {
            projectCustomField.setValuesString(issue, newValues)
        }
    }

    override fun createSwimlaneFilterNode(value: XdAttributeValue): NodeBase {
        val newSwimlaneName = value.name

        // Needs a configured field and throws if there is none.
        val customFieldPrototype = settings.field!!
        val associationId = customFieldPrototype.id
        val swimlaneNames = sortedSwimlanes.map { it.name }

        // Names that come before this swimlane in sorted order. If its name is absent, every name
        // is taken.
        val olderSwimlaneNames = swimlaneNames.takeWhile {
            it != newSwimlaneName
        }

        val isUserField = customFieldPrototype.type is UserFieldType

        val positiveNode = getFilterNode(isUserField, associationId, newSwimlaneName)

        // Issues already matched by a swimlane that comes earlier in the order are excluded
        val olderNode = olderSwimlaneNames.fold(None as NodeBase) { acc, it ->
            acc or getFilterNode(isUserField, associationId, it)
        }

        // With no earlier swimlanes, olderNode stays None, so its negation excludes nothing.
        return positiveNode and olderNode.not()
    }

}
