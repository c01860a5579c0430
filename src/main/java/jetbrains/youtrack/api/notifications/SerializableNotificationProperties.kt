/*
 * Spring component named serializableNotificationProperties that receives, by autowiring, the list
 * of all SerializableNotificationDataProperty beans in the context.
 */
package jetbrains.youtrack.api.notifications

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("serializableNotificationProperties")
class SerializableNotificationProperties {
    @Autowired
    lateinit var properties: List<SerializableNotificationDataProperty<*, *>>
}
