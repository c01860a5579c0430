/*
 * Contract for creating a notification adapter for entities of one type.
 */
package jetbrains.youtrack.notifications.model

import kotlinx.dnq.XdEntity

interface XdEntityNotificationAdapterFactory {
    val entityType: String
    fun createAdapter(xdEntity: XdEntity) : Any
}
