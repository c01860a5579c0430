package jetbrains.youtrack.localization.service

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.features.FeatureFlag

/**
 * Throws ClassCastException if the bean is not a FeatureFlag.
 */
public fun getCrowdinInContextEmbeddedFeatureFlag(): FeatureFlag {
    return ServiceLocator.getBean("inContextEmbeddedFeatureFlag") as FeatureFlag
}

public fun getCrowdinInContextCommunityFeatureFlag(): FeatureFlag {
    return ServiceLocator.getBean("inContextCommunityFeatureFlag") as FeatureFlag
}
