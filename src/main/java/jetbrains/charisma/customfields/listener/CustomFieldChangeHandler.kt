package jetbrains.charisma.customfields.listener

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * Told when custom fields change, so that the settings that refer to them follow. Each method
 * does nothing unless overridden.
 */
interface CustomFieldChangeHandler {
    /**
     * Fails when the field's type may not be changed to [targetType].
     */
    fun assertCanChangeType(field: XdCustomFieldPrototype, targetType: CustomFieldType<*, *>) {}

    /**
     * One project field is being replaced by another.
     */
    fun handleReplaceProjectField(from: XdProjectCustomField, to: XdProjectCustomField) {}

    /**
     * The field [from] was replaced by [to] in the projects (all projects when null).
     */
    fun afterReplaceProjectFields(from: XdCustomFieldPrototype, to: XdCustomFieldPrototype, projects: Iterable<XdProject>?) {}
}
