/*
 * Serializable property whose stored form is the value itself, passed through unchanged in both
 * directions.
 */
package jetbrains.youtrack.api.notifications

interface IdenticalSerializableNotificationDataProperty<P : Any> : SerializableNotificationDataProperty<P, P> {
    override fun serialize(value: P?): P? = value

    override fun deserialize(value: P?): P? = value
}
