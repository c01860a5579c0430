package jetbrains.jetpass.pojo.api.feature

import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.feature.ScopedFeature

/**
 * Bean holding a feature that is on for its scopes; null scopes mean they are not set.
 */
class ScopedFeatureImpl : HubFeatureImpl(), ScopedFeature {
    override var scopes: Iterable<AuthorityHolder>? = null
}
