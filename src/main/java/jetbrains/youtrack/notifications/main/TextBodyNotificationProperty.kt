/*
 * Declares the Spring bean textBodyNotificationProperty, a String notification data property named
 * text_body whose type is reported as the simple class name String.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component("textBodyNotificationProperty")
class TextBodyNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {
    override val name: String
        get() = "text_body"
    override val type: String
        get() = String::class.java.simpleName
}
