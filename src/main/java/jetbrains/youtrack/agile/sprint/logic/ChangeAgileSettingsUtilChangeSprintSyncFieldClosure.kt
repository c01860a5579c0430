/*
 * Deferred action that runs archived-sprint processing for the agile and sync field captured at
 * construction, so the work can be scheduled and run later.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.agile.persistence.XdAgile

internal class ChangeAgileSettingsUtilChangeSprintSyncFieldClosure(private val agile: XdAgile, private val syncField: XdCustomFieldPrototype) : () -> Unit {
    override fun invoke() {
        ChangeAgileSettingsUtil.processArchivedSprints(agile, syncField)
    }
}
