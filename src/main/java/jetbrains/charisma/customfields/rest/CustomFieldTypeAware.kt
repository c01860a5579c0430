package jetbrains.charisma.customfields.rest

import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.persistence.customfields.IssueCustomField
import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * Wraps the project fields, issue fields and defaults of the custom field types it supports as REST entities.
 */
interface CustomFieldTypeAware {
    fun getSupportedCustomFieldTypes(): Collection<CustomFieldType<*, *>>

    fun wrapProjectCustomField(value: Entity): ProjectCustomField

    fun wrapIssueCustomField(issue: Issue, pcf: ProjectCustomField): IssueCustomField

    fun wrapDefaults(value: Entity): CustomFieldDefaults = XodusDatabase.wrap(CustomFieldDefaults::class.java, value)
}
