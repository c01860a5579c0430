/*
 * Treats changes of a profile entity as changes of its user's profile property, which the
 * inherited aggregation logic receives as a scalar field named by its database name.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.wrapper

internal class JPUserProfileEventHandler : AggregationEventHandler<XdUser, XdProfile>() {

    override fun isFieldScalar() = true


    override fun isApplicable(change: TransientEntityChange): Boolean =
        change.snapshotEntity.wrapper is XdProfile

    override fun getParent(child: XdProfile): XdUser = child.user

    override fun getFieldName(child: XdProfile): String = XdUser::profile.getDBName(XdUser)

}
