/*
 * Reports changes to history records as an UPDATE of the owning XdUUIDObject, listed as vector
 * aggregation data. The field name is the database name of the history property, and the parent
 * comes from the record's parent link.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdHistoryUUID
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.wrapper

class HistoryUUIDEventHandler : AggregationEventHandler<XdUUIDObject, XdHistoryUUID>() {

    override fun isFieldScalar() = false

    override fun getFieldName(child: XdHistoryUUID) = XdUUIDObject::history.getDBName(XdUUIDObject)

    override fun getParent(child: XdHistoryUUID) = child.parent

    override fun isApplicable(change: TransientEntityChange): Boolean =
        change.snapshotEntity.wrapper is XdHistoryUUID
}
