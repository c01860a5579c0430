/*
 * Adds conversion between a data property's value type P and a serialized form T, with helpers
 * that read or write that value in a NotificationData.
 */
package jetbrains.youtrack.api.notifications

interface SerializableNotificationDataProperty<P, T> : NotificationDataProperty<P> {
    fun serialize(value: P?): T?
    fun deserialize(value: T?): P?

    fun deserializeAndSet(data: NotificationData, value: Any) {
        @Suppress("UNCHECKED_CAST")
        data.set(this, deserialize(value as T))
    }

    fun getAndSerialize(data: NotificationData): T? {
        // An absent value yields null without calling serialize.
        val value = data.get(this) ?: return null
        @Suppress("UNCHECKED_CAST")
        return serialize(value as P)
    }
}
