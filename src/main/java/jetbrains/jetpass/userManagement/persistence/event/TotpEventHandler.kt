/*
 * Reports changes of a two-factor authentication entity as a change of its user's scalar
 * twoFactorAuthentication field, whose database name comes from getDBName, and leaves the rest to
 * the inherited aggregation logic.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdTwoFactorAuthentication
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.wrapper

internal class TotpEventHandler : AggregationEventHandler<XdUser, XdTwoFactorAuthentication>() {
    override fun isFieldScalar() = true
    override fun isApplicable(change: TransientEntityChange) =
        change.snapshotEntity.wrapper is XdTwoFactorAuthentication

    override fun getParent(child: XdTwoFactorAuthentication) = child.user

    override fun getFieldName(child: XdTwoFactorAuthentication) = XdUser::twoFactorAuthentication.getDBName(XdUser)
}
