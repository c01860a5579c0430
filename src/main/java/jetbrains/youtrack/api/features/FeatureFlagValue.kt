/*
 * A flag's state: whether it is on, and which user groups it covers.
 */
package jetbrains.youtrack.api.features

import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.XdQuery

interface FeatureFlagValue {
    fun isEnabled(): Boolean
    fun getUserGroups(): XdQuery<XdUserGroup>
}
