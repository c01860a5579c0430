/*
 * Describes the identically serializable notification data property named html_body, whose value
 * is a String.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component("htmlBodyNotificationProperty")
class HtmlBodyNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {

    override val name: String
        get() = "html_body"

    /**
     * Evaluates to "String", the class's simple name, on each read.
     */
    override val type: String
        get() = String::class.java.simpleName
}
