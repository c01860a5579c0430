/*
 * Describes the notification data property named exception, whose value is a Throwable.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import org.springframework.stereotype.Component

@Component("exceptionNotificationProperty")
class ExceptionNotificationProperty : NotificationDataProperty<Throwable> {

    override val name: String = "exception"

    /**
     * Evaluates to "Throwable", the class's simple name, on each read.
     */
    override val type: String
        get() = Throwable::class.java.simpleName
}
