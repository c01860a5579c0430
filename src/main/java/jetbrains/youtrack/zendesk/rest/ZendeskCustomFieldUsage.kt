/*
 * Records one Zendesk agreement's use of a custom field as its status field; this usage cannot be
 * removed through the usage API.
 */
package jetbrains.youtrack.zendesk.rest

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.customfields.rest.CustomFieldUsageWithProjectField
import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException

class ZendeskCustomFieldUsage(
        customField: CustomField? = null,
        val agreement: Agreement? = null
) : CustomFieldUsageWithProjectField(customField) {
    /**
     * Without an agreement, updating is allowed; otherwise the agreement decides.
     */
    override fun canUpdate(): Boolean = agreement?.canUpdate() ?: true
    override fun canAccess(): Boolean = super.canAccess() && (agreement?.canAccess() ?: true)
    override fun assertCanRemove() {
        // Removal is always refused, and the error key marks the status field as required.
        throw LocalizedBadRequestException("zendesk.statusField.required")
    }

    override fun getProjectField(): ProjectCustomField? = agreement?.statusField

    override fun remove() {
    }
}
