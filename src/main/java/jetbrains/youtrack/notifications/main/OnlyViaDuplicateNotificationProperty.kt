/*
 * Boolean notification data property under the key only_via_duplicate, registered as a Spring
 * bean; its type string comes from the Java class of Kotlin Boolean.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component("onlyViaDuplicateNotificationProperty")
class OnlyViaDuplicateNotificationProperty : IdenticalSerializableNotificationDataProperty<Boolean> {
    override val name = "only_via_duplicate"
    override val type: String
        get() = Boolean::class.java.simpleName
}
