/*
 * Describes a feature flag that is on or off overall or for chosen user groups, with a default
 * value, a display name, a description and a property name. Implementations may react in onChange,
 * which receives the new and old values and does nothing by default. isExperimental is false
 * unless overridden.
 */
package jetbrains.youtrack.api.features

import jetbrains.youtrack.core.persistent.user.XdUserGroup

interface FeatureFlag {
    val displayedName: String
    fun getAllPossibleUserGroups(): Iterable<XdUserGroup>
    fun getPropertyName(): String
    fun getFlagValueForGroups(groups: Iterable<XdUserGroup>): FeatureFlagValue
    fun getValue(): FeatureFlagValue
    fun getDefaultValue(): FeatureFlagValue
    fun isEnabled(): Boolean
    fun setEnabled(value: Boolean)
    val canBeSwitchedOff: Boolean
    fun enableForGroups(groups: Iterable<XdUserGroup>)
    val isExperimental get() = false
    fun onChange(newValue: FeatureFlagValue, oldValue: FeatureFlagValue) {
    }
    val description: String
    val isInternal: Boolean
}
