/*
 * Lets an Entity-valued notification slot be stored as a string: the entity's id text on the way
 * out, and a lookup in the current transient session on the way back.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.SerializableNotificationDataProperty
import jetbrains.youtrack.gaprest.transientEntityStore
import kotlinx.dnq.session

interface EntityNotificationDataProperty : SerializableNotificationDataProperty<Entity, String> {

    /**
     * A null entity gives a null string.
     */
    override fun serialize(value: Entity?) = value?.id?.toString()

    override fun deserialize(value: String?): Entity? {
        return value?.let {
            transientEntityStore.session.let {
                // toEntityId parses the text produced by serialize back into an id before the
                // entity is fetched; a null string gives null.
                it.getEntity(it.toEntityId(value))
            }
        }
    }

    override fun deserializeAndSet(data: NotificationData, value: Any) {
        super.deserializeAndSet(data, value)
    }
}
