/*
 * A persistent entity that groups change events under one timestamp and an optional author
 * descriptor. The events link back to it through their parent property. Before each flush it
 * deletes itself if it has no events left. Create bundles with the companion's new.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.xdChildren1_N
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink0_1

import org.joda.time.DateTime

class XdPersistentEventBundle(entity: Entity) : XdEntity(entity) {
    var timestamp by xdDateTimeProp()
    /**
     * With the cascade policy, deleting the bundle also deletes its author descriptor.
     */
    var author by xdLink0_1(XdEventOwnerDescriptor, onDelete = OnDeletePolicy.CASCADE)
    /**
     * The events are aggregated children, so they are removed together with the bundle.
     */
    val events by xdChildren1_N(XdEvent::parent)

    // A bundle left without events is removed on flush
    override fun beforeFlush() {
        super.beforeFlush()
        if (events.isEmpty) {
            delete()
        }
    }

    companion object : XdNaturalEntityType<XdPersistentEventBundle>("PersistentEventBundle", SpringStoreContainer) {
        fun new(author: XdEventOwnerDescriptor?, timestamp: DateTime?) = new {
            this.timestamp = timestamp
            this.author = author
        }
    }
}
