/*
 * A feature scoped to a set of authority holders.
 */
package jetbrains.jetpass.api.feature

import jetbrains.jetpass.api.authority.AuthorityHolder

interface ScopedFeature : HubFeature {
    val scopes: Iterable<@JvmWildcard AuthorityHolder>?
}
