/*
 * A function object that sets up issue-based swimlane settings so swimlanes follow the issue type
 * field, with a single listed value.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.youtrack.agile.persistence.swimlane.XdIssueBasedSwimlaneSettings

@Suppress("NAME_SHADOWING")
internal class ScrumProjectBuilderCreateSwimlaneSettingsClosure(private val typeField: XdBundleProjectCustomField,
                                          private val defaultTaskType: String,
                                          private val swimlaneTypeName: String) : (XdIssueBasedSwimlaneSettings) -> Unit {
    override fun invoke(swimlane: XdIssueBasedSwimlaneSettings) {
        // The swimlane uses the shared field prototype, not the project-specific field, and new
        // cards get the default task type.
        swimlane.field = typeField.prototype
        swimlane.defaultCardType = defaultTaskType
        swimlane.stringValues = listOf(swimlaneTypeName)
    }
}
