/*
 * Stores one flag telling whether this application runs bundled with Hub. A start parameter sets
 * the flag, and the companion reads it, treating a store with no entity as not bundled.
 */
package jetbrains.youtrack.ring.persistence

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.legacy.transactional
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdBooleanProp

/**
 * Whether this application runs as part of a bundle with the user-management service, whose
 * settings are then told of changes.
 */
class XdRingBundleSettings(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdRingBundleSettings>("RingBundleSettings", LegacyStoreContainer) {
        /**
         * Returns the first stored entity or creates an empty one, and opens no transaction of its
         * own, unlike isBundleDistribution.
         */
        fun getOrCreate(): XdRingBundleSettings = all().firstOrNull() ?: new { }

        fun isBundleDistribution(): Boolean = transactional { all().firstOrNull()?.bundleDistribution ?: false }
    }

    var bundleDistribution by xdBooleanProp()

    fun updateFromConfigurationProperties() {
        // A parameter that is not given leaves the flag as stored; any value other than true (case
        // ignored) sets it to false.
        ConfigurationParameter.getParameter(BUNDLE_PARAMETER)?.let { bundleDistribution = it.toBoolean() }
    }
}

private const val BUNDLE_PARAMETER = "jetbrains.youtrack.ring.bundle"
