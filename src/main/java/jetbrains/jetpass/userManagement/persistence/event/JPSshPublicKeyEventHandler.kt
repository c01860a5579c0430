/*
 * Ties changes of SSH public key entities to the user that owns them, for the inherited
 * aggregation logic to report as a change of that user.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdSshPublicKey
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.wrapper

internal class JPSshPublicKeyEventHandler : AggregationEventHandler<XdBaseUser, XdSshPublicKey>() {

    override fun isFieldScalar() = false


    override fun isApplicable(change: TransientEntityChange): Boolean =
        change.snapshotEntity.wrapper is XdSshPublicKey

    override fun getParent(child: XdSshPublicKey): XdBaseUser = child.user

    /**
     * getDBName turns the Kotlin property into its persisted name, so the field name follows the
     * mapping.
     */
    override fun getFieldName(child: XdSshPublicKey): String = XdBaseUser::sshPublicKeys.getDBName(XdBaseUser)

}
