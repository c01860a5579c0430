/*
 * Function object that maps a project to the project-level custom field of the captured sync field
 * prototype, or null when getProjectCustomField returns none.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.core.persistent.issue.XdProject

internal class ChangeAgileSettingsUtilCreateMissingSprintsClosure2(private val syncField: XdCustomFieldPrototype) : (XdProject) -> XdProjectCustomField? {
    override fun invoke(it: XdProject): XdProjectCustomField? =
            syncField.getProjectCustomField(it)
}
