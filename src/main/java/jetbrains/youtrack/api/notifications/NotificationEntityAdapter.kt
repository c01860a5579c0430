/*
 * Base for notification adapters, exposing the Entity each one wraps.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.exodus.entitystore.Entity

interface NotificationEntityAdapter {
    val adaptedEntity: Entity
}
