/*
 * Exposes four localized strings through the localize0 property delegate, each bound to its
 * message key. The strings name and describe two feature flags.
 */
package jetbrains.youtrack.localization

import jetbrains.youtrack.api.l10n.localize0

object Localization {
    val crowdinEmbeddedFeatureFlagName by localize0("InContextEmbeddedFeatureFlag.name")
    val crowdinEmbeddedFeatureFlagDescription by localize0("InContextEmbeddedFeatureFlag.description")

    val crowdinCommunityFeatureFlagName by localize0("InContextCommunityFeatureFlag.name")
    val crowdinCommunityFeatureFlagDescription by localize0("InContextCommunityFeatureFlag.description")
}
