/*
 * Registers the Gantt feature flag as a Spring bean, with its displayed name and description taken
 * from Localization, marked internal and able to be switched off.
 */
package jetbrains.youtrack.gantt

import jetbrains.charisma.maintenance.featureFlags.base.PerGroupAbstractFeatureFlag

import org.springframework.stereotype.Component

@Component("ganttFeatureFlag")
class GanttFeatureFlag : PerGroupAbstractFeatureFlag("jetbrains.youtrack.gantt", false) {
    override val displayedName: String
        get() = Localization.ganttFeatureFlagName()

    override val description: String
        get() = Localization.ganttFeatureFlagDescription()

    override val isInternal: Boolean
        get() = true

    override val canBeSwitchedOff: Boolean
        get() = true
}
