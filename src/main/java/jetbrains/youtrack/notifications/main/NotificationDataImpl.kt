/*
 * Holds notification data in a string-keyed map: typed properties store values under their name
 * after fromXdEntity conversion, and get reads them back by cast.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.gaprest.db.util.fromXdEntity

open class NotificationDataImpl : NotificationData {
    private val root = hashMapOf<String, Any?>()
    override val ctxIssue: Entity? get() = null

    override val rootMap: Map<String, Any?> get() {
        return root
    }

    /**
     * A null resource stores a null entry under the key rather than removing it.
     */
    override fun <T> set(key: NotificationDataProperty<T>, resource: T?) {
        root[key.name] = resource?.fromXdEntity()
    }

    /**
     * The cast is unchecked, so a type mismatch surfaces only where the caller uses the value.
     */
    override fun <T> get(key: NotificationDataProperty<T>): T? =
            @Suppress("UNCHECKED_CAST") (root[key.name] as T?)
}
