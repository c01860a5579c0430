package jetbrains.charisma.maintenance.featureFlags.base

import jetbrains.youtrack.api.features.FeatureFlag
import jetbrains.youtrack.api.features.FeatureFlagValue
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.legacy.transactionalReadonly
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.XdApplicationMetaData
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

/**
 * A flag that is on or off for everyone, not per group. Its state is kept in the application
 * metadata under the flag's key; until it is set, the default value holds.
 */
abstract class GlobalAbstractFeatureFlag(private val key: String, private val defaultValue: Boolean) : FeatureFlag {

    override fun getPropertyName(): String = key

    override fun getAllPossibleUserGroups(): Iterable<XdUserGroup> = emptyList()

    override fun getFlagValueForGroups(groups: Iterable<XdUserGroup>): FeatureFlagValue = getValue()

    override fun getValue(): FeatureFlagValue = GlobalFlagValue(isEnabled())

    override fun getDefaultValue(): FeatureFlagValue = GlobalFlagValue(defaultValue)

    override fun isEnabled(): Boolean = transactionalReadonly {
        XdApplicationMetaData.get().entity.getProperty(key) as Boolean? ?: defaultValue
    }

    /**
     * Stores the new state and tells [onChange] when it differs from the old one.
     */
    override fun setEnabled(value: Boolean) {
        val oldValue = getValue()
        transactional { XdApplicationMetaData.get().entity.setProperty(key, value) }
        if (oldValue.isEnabled() != value) {
            onChange(GlobalFlagValue(value), oldValue)
        }
    }

    /**
     * A global flag has no groups: enabling it for any groups enables it for everyone.
     */
    override fun enableForGroups(groups: Iterable<XdUserGroup>) = setEnabled(true)

    private class GlobalFlagValue(private val enabled: Boolean) : FeatureFlagValue {
        override fun isEnabled() = enabled

        override fun getUserGroups(): XdQuery<XdUserGroup> = XdUserGroup.emptyQuery()
    }
}
