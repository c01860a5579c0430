/*
 * Stores one analysis record as a REST entity backed by `XdAnalysisItem`, holding a timestamp, a
 * user, a type and a data string. On update only `data` and `type` come from the client. The user
 * and timestamp are always set on the server from the current session and clock.
 */
package jetbrains.youtrack.maintenance.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.maintenance.statisics.XdAnalysisItem

open class DataAnalysisItem : DatabaseEntity() {
    override val xdEntity: XdAnalysisItem by entityDelegate()

    var timestamp: Long by long()
    var user: User? by directed(User::class.java)
    var type: String? by string()
    var data: String? by string()

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        that as DataAnalysisItem
        this.apply(that, DataAnalysisItem::data)
        this.apply(that, DataAnalysisItem::type)
        // Any user sent by the client is replaced. An anonymous caller leaves `user` null.
        user = xdLoggedInUserOrNull?.entity?.let { XodusDatabase.wrap(User::class.java, it) }
        // The timestamp records the time of the last update, not a time chosen by the client.
        timestamp = System.currentTimeMillis()
    }

    /**
     * Per-item access is open to everyone; the collection resource limits listing to admins.
     */
    override fun canAccess(): Boolean = true
}
