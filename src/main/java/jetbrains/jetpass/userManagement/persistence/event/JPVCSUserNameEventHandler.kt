/*
 * Attributes changes of VCS user name entities to their user, under a non-scalar field.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdVCSUserName
import kotlinx.dnq.wrapper

internal class JPVCSUserNameEventHandler : AggregationEventHandler<XdBaseUser, XdVCSUserName>() {

    override fun isFieldScalar() = false

    override fun isApplicable(change: TransientEntityChange) =
        change.snapshotEntity.wrapper is XdVCSUserName

    override fun getParent(child: XdVCSUserName) =
        child.user

    /**
     * A literal rather than getDBName, so it must be kept equal to the persisted property name by
     * hand.
     */
    override fun getFieldName(child: XdVCSUserName) =
        "vcsUserNames"

}
