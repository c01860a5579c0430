/*
 * Typed store of notification values keyed by NotificationDataProperty, plus the context issue;
 * merge defaults to a no-op.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.exodus.entitystore.Entity

interface NotificationData {
    val ctxIssue: Entity?
    val rootMap: Map<String, *>
    operator fun <T> set(key: NotificationDataProperty<T>, resource: T?)
    operator fun <T> get(key: NotificationDataProperty<T>): T?
    fun merge(oldData: NotificationData) {}
}
