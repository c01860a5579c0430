/*
 * Base for feature flags that switch the application, and the matching user profiles, to the
 * locale named by code, or back to en_US. Each switch also mirrors the state through syncToHub.
 * Subclasses call switchToFakeLocale and restoreLocale.
 */
package jetbrains.youtrack.localization.service

import java.util.Locale

import jetbrains.charisma.maintenance.featureFlags.HubSynchronizedFeatureFlag
import jetbrains.charisma.maintenance.featureFlags.base.GlobalAbstractFeatureFlag
import jetbrains.youtrack.api.features.FeatureFlagValue
import jetbrains.youtrack.api.l10n.getLocalizationService
import jetbrains.youtrack.persistent.XdUserProfile

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList

abstract class CrowdinInContextFeatureFlag(
        val key: String,
        val code: String,
        val hidden: Boolean
) : GlobalAbstractFeatureFlag(key, false), HubSynchronizedFeatureFlag {

    override val isInternal: Boolean = hidden

    override val canBeSwitchedOff: Boolean = true

    protected fun switchToFakeLocale() {
        // code must contain an underscore, or indexing throws. "de_DE" gives Locale("de", "DE")
        // here and the tag de-DE below.
        with(code.split("_")) {
            getLocalizationService().changeLocale(Locale(this[0], this[1]))
        }
        XdUserProfile.filter(CrowdinInContextFeatureFlagSwitchToFakeLocaleClosure).toList().forEach {
            it.locale = Locale.forLanguageTag(code.replace('_', '-'))
        }
        syncToHub(true)

    }

    protected fun restoreLocale() {
        getLocalizationService().changeLocale(Locale("en", "US"))
        XdUserProfile.filter(CrowdinInContextFeatureFlagRestoreLocaleClosure).toList().forEach {
            // Matching profiles are left with no locale at all rather than en_US.
            it.locale = null
        }
        syncToHub(false)
    }

    override fun syncToHub(enabled: Boolean) {
        // Qualified super calls the HubSynchronizedFeatureFlag implementation explicitly.
        super<HubSynchronizedFeatureFlag>.syncToHub(enabled)
    }

    override fun onChange(newValue: FeatureFlagValue, oldValue: FeatureFlagValue) {
        super<HubSynchronizedFeatureFlag>.onChange(newValue, oldValue)
    }

}
