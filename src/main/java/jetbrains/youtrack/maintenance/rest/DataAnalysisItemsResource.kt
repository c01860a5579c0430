/*
 * Exposes the stored analysis items as a REST collection at `dataAnalysisItems`, mapping each
 * `XdAnalysisItem` to a `DataAnalysisItem`. Reading requires `ADMIN_READ_APP`, while the update
 * access check is empty. Listing wraps every item in reverse query order.
 */
package jetbrains.youtrack.maintenance.rest

import javax.ws.rs.ForbiddenException
import javax.ws.rs.Path
import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.maintenance.statisics.XdAnalysisItem
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.reversed

@Path("dataAnalysisItems")
class DataAnalysisItemsResource : XodusRootEntitySequenceResource(
        gapStoreProvider,
        SimpleTypeMapping(XdAnalysisItem, DataAnalysisItem::class.java)) {

    override fun assertAccess() {
        val user = xdLoggedInUser
        // Users without `ADMIN_READ_APP` get a 403 through `ForbiddenException`.
        if (!user.hasPermission(Permission.ADMIN_READ_APP)) {
            throw ForbiddenException()
        }
    }

    /**
     * The update check is empty, so this resource does not restrict who can write items.
     */
    override fun assertUpdateAccess() = Unit

    override fun getAll(): Sequence<DatabaseEntity> =
        XdAnalysisItem.all().reversed().asSequence().map { XodusDatabase.wrap(DataAnalysisItem::class.java, it.entity) }
}
