/*
 * Supplies a singleton no-argument function that builds a user-group query filtered on one boolean
 * property.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

// Groups that require two-factor authentication
internal object GroupFieldExecutorBundleClosure13 : () -> XdQuery<XdBaseUserGroup> {
    /**
     * Each call builds a new query because the expression body is evaluated on every invoke.
     */
    override fun invoke(): XdQuery<XdBaseUserGroup> =
        XdBaseUserGroup.query(XdBaseUserGroup::requiredTwoFactorAuthentication eq true)
}
