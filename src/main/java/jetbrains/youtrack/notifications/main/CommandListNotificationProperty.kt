/*
 * Declares the notification data slot "commandList", which holds an ICommandList that templates
 * see under the type name CommandList.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import org.springframework.stereotype.Component

@Component("commandListNotificationProperty")
class CommandListNotificationProperty : NotificationDataProperty<ICommandList> {

    /**
     * Both name and type are getters that return constants, so this slot behaves the same as those
     * declared with a stored name.
     */
    override val name: String
        get() = "commandList"

    override val type: String
        get() = "CommandList"
}
