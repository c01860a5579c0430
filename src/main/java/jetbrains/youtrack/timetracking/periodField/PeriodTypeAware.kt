/*
 * Spring service that plugs the period field type into the custom field REST layer. It declares
 * the one supported type and builds period-specific wrappers for project fields and issue values.
 */
package jetbrains.youtrack.timetracking.periodField

import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.rest.CustomFieldDefaults
import jetbrains.charisma.customfields.rest.CustomFieldTypeAware
import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.charisma.persistence.customfields.IssueCustomField
import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import org.springframework.stereotype.Service

@Service
class PeriodTypeAware : CustomFieldTypeAware {
    /**
     * Only periodFieldType is claimed, so the wrap methods below are used just for period fields.
     */
    override fun getSupportedCustomFieldTypes(): Collection<CustomFieldType<*, *>> = listOf(periodFieldType)

    /**
     * Wraps the raw entity as a PeriodProjectCustomField.
     */
    override fun wrapProjectCustomField(value: Entity): ProjectCustomField =
        XodusDatabase.wrap(PeriodProjectCustomField::class.java, value)

    /**
     * Issue values are built directly from the issue and its project field.
     */
    override fun wrapIssueCustomField(issue: Issue, pcf: ProjectCustomField): IssueCustomField =
        PeriodIssueCustomField(issue, pcf)

    /**
     * Defaults keep the interface's own behaviour.
     */
    override fun wrapDefaults(value: Entity): CustomFieldDefaults = super.wrapDefaults(value)
}
