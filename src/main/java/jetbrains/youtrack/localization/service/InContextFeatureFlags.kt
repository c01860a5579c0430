/*
 * Defines two in-context localization flags that share one switching rule and differ only in their
 * key, locale code and displayed texts. Spring registers each flag as a component.
 */
package jetbrains.youtrack.localization.service

import jetbrains.youtrack.api.features.FeatureFlagValue
import jetbrains.youtrack.localization.Localization
import org.springframework.stereotype.Component

/**
 * Turning the flag on switches the server and the users on its locale to the in-context
 * localization locale; turning it off brings back English.
 */
abstract class SwitchingInContextFeatureFlag(key: String, code: String) : CrowdinInContextFeatureFlag(key, code, true) {
    override fun onChange(newValue: FeatureFlagValue, oldValue: FeatureFlagValue) {
        // Only the new value decides the action, so any change that leaves the flag disabled still
        // restores the locale.
        if (newValue.isEnabled()) switchToFakeLocale() else restoreLocale()
    }
}

/**
 * The bean name under which Spring registers this flag; the third base-class argument is fixed to
 * true for both flags.
 */
@Component("inContextEmbeddedFeatureFlag")
class InContextEmbeddedFeatureFlag : SwitchingInContextFeatureFlag("jetbrains.youtrack.localization.inContextEmbedded", "eo_UY") {
    override val displayedName: String get() = Localization.crowdinEmbeddedFeatureFlagName()
    override val description: String get() = Localization.crowdinEmbeddedFeatureFlagDescription()
}

@Component("inContextCommunityFeatureFlag")
class InContextCommunityFeatureFlag : SwitchingInContextFeatureFlag("jetbrains.youtrack.localization.inContextCommunity", "zu_ZA") {
    override val displayedName: String get() = Localization.crowdinCommunityFeatureFlagName()
    override val description: String get() = Localization.crowdinCommunityFeatureFlagDescription()
}
