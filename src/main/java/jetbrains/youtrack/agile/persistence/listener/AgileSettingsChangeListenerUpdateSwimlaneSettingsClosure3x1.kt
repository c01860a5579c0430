/*
 * Fills in an attribute value for one project, naming it after the project's short name and
 * attaching it to the swimlane settings captured at construction.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeValue
import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings
import jetbrains.youtrack.core.persistent.issue.XdProject

internal class AgileSettingsChangeListenerUpdateSwimlaneSettingsClosure3x1(
    private val project: XdProject,
    private val swimlaneSettings: XdSwimlaneSettings
) : (XdAttributeValue) -> Unit {
    override fun invoke(attributeValue: XdAttributeValue) {
        attributeValue.name = project.shortName
        // The cast throws ClassCastException unless the captured settings are attribute-based.
        attributeValue.parent = swimlaneSettings as XdAttributeBasedSwimlaneSettings
    }
}
