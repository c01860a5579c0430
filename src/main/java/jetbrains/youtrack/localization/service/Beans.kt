/*
 * Exposes two feature flags that are looked up by bean name on every read, without caching, and
 * cast to FeatureFlag.
 */
package jetbrains.youtrack.localization.service

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.features.FeatureFlag

public val crowdinInContextEmbeddedFeatureFlag: FeatureFlag
    get() = ServiceLocator.getBean("inContextEmbeddedFeatureFlag") as FeatureFlag

public val crowdinInContextCommunityFeatureFlag: FeatureFlag
    get() = ServiceLocator.getBean("inContextCommunityFeatureFlag") as FeatureFlag
