/*
 * Reports changes of a WebAuthn device entity as a change of its user's scalar webauthnDevice
 * field, named by its database name, and leaves event building to the inherited aggregation logic.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.webauthn.XdWebauthnDevice
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.wrapper

internal class WebauthnDeviceEventHandler : AggregationEventHandler<XdUser, XdWebauthnDevice>() {
    override fun isFieldScalar() = true

    override fun isApplicable(change: TransientEntityChange) = change.snapshotEntity.wrapper is XdWebauthnDevice

    override fun getParent(child: XdWebauthnDevice) = child.user

    override fun getFieldName(child: XdWebauthnDevice) = XdUser::webauthnDevice.getDBName(XdUser)
}
