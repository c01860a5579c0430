/*
 * Reports changes to a default role as changes to the defaultRoles field of the service it belongs
 * to. It uses the shared aggregation logic of AggregationEventHandler, with that field marked as
 * not scalar.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.wrapper

class JPDefaultRoleEventHandler : AggregationEventHandler<XdService, XdDefaultRole>() {
    override fun isFieldScalar() = false

    override fun getFieldName(child: XdDefaultRole): String =
        XdService::defaultRoles.getDBName(XdService)

    override fun getParent(child: XdDefaultRole): XdService = child.service

    override fun isApplicable(change: TransientEntityChange): Boolean {
        val entity = change.snapshotEntity
        return entity.wrapper is XdDefaultRole
    }
}
