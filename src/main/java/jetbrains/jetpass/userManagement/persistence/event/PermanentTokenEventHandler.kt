/*
 * Charges each permanent-token change to the token's user as a change of a collection field. It
 * then passes the field changes the base class builds through withIdChange with the same change.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData
import kotlinx.dnq.wrapper

/**
 * Permanent tokens are reported as changes to the user's permanentTokens collection.
 */
class PermanentTokenEventHandler : AggregationEventHandler<XdUser, XdPermanentToken>() {

    override fun isFieldScalar() = false

    /**
     * Uses the Kotlin property name rather than getDBName, which the profile and team handlers
     * use, so the field is reported as permanentTokens.
     */
    override fun getFieldName(child: XdPermanentToken) = XdUser::permanentTokens.name

    override fun isApplicable(change: TransientEntityChange) =
        change.snapshotEntity.wrapper is XdPermanentToken

    override fun getParent(child: XdPermanentToken) = child.user

    override fun getFieldChanges(
        collector: ChangesCollector,
        change: TransientEntityChange
    ): List<FieldChangeData> = super.getFieldChanges(collector, change).withIdChange(change)
}
