package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttribute
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.wrapper

/**
 * Changes to a custom attribute of a profile are reported against the owning user, under the user's
 * profile field.
 */
class ProfileAttributeEventHandler : AggregationEventHandler<XdUser, XdProfileAttribute>() {
    override fun isFieldScalar() = false

    override fun getFieldName(child: XdProfileAttribute): String = XdUser::profile.getDBName(XdUser)

    override fun getParent(child: XdProfileAttribute): XdUser = child.profile.user

    override fun isApplicable(change: TransientEntityChange): Boolean =
        change.snapshotEntity.wrapper is XdProfileAttribute
}
