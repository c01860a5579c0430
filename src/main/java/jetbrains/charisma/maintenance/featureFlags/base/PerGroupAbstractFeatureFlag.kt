package jetbrains.charisma.maintenance.featureFlags.base

import jetbrains.youtrack.api.features.FeatureFlag
import jetbrains.youtrack.api.features.FeatureFlagValue
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.legacy.transactionalReadonly
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.XdApplicationMetaData
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.toList

/**
 * A flag that is on only for the user groups it names. Whether it is on is kept in the application
 * metadata under the flag's key, as for a global flag; its groups are the metadata's links of the
 * same key. Until it is set, the default value holds, for no groups.
 */
abstract class PerGroupAbstractFeatureFlag(private val key: String, private val defaultValue: Boolean) : FeatureFlag {

    override fun getPropertyName(): String = key

    override fun getAllPossibleUserGroups(): Iterable<XdUserGroup> = transactionalReadonly { XdUserGroup.all().toList() }

    /**
     * The flag as it stands for the given groups: on when it is on for any of them.
     */
    override fun getFlagValueForGroups(groups: Iterable<XdUserGroup>): FeatureFlagValue = transactionalReadonly {
        val covered = enabledGroups() intersect groups.map { it.entity }.asQuery(XdUserGroup)
        PerGroupFlagValue(isEnabled() && covered.isNotEmpty(), covered)
    }

    override fun getValue(): FeatureFlagValue = transactionalReadonly { PerGroupFlagValue(isEnabled(), enabledGroups()) }

    override fun getDefaultValue(): FeatureFlagValue = PerGroupFlagValue(defaultValue, XdUserGroup.emptyQuery())

    override fun isEnabled(): Boolean = transactionalReadonly {
        XdApplicationMetaData.get().entity.getProperty(key) as Boolean? ?: defaultValue
    }

    /**
     * Stores the new state, keeping the groups, and tells [onChange] when it differs from the old one.
     */
    override fun setEnabled(value: Boolean) {
        val oldValue = getValue()
        transactional { XdApplicationMetaData.get().entity.setProperty(key, value) }
        if (oldValue.isEnabled() != value) {
            onChange(getValue(), oldValue)
        }
    }

    /**
     * Turns the flag on for exactly the given groups and tells [onChange].
     */
    override fun enableForGroups(groups: Iterable<XdUserGroup>) {
        val oldValue = transactionalReadonly {
            PerGroupFlagValue(isEnabled(), enabledGroups().toList().map { it.entity }.asQuery(XdUserGroup))
        }
        transactional {
            val entity = XdApplicationMetaData.get().entity
            entity.deleteLinks(key)
            groups.forEach { entity.addLink(key, it.entity) }
            entity.setProperty(key, true)
        }
        onChange(getValue(), oldValue)
    }

    // Groups deleted since they were named drop out here.
    private fun enabledGroups(): XdQuery<XdUserGroup> =
        XdApplicationMetaData.get().entity.getLinks(key).asQuery(XdUserGroup) intersect XdUserGroup.all()

    private class PerGroupFlagValue(private val enabled: Boolean, private val groups: XdQuery<XdUserGroup>) : FeatureFlagValue {
        override fun isEnabled() = enabled

        override fun getUserGroups(): XdQuery<XdUserGroup> = groups
    }
}
