/*
 * Spring component that turns XdUser entities into UserEntityModel adapters built with the shared
 * freemarkerObjectWrapper.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.controller.freemarkerObjectWrapper
import jetbrains.youtrack.notifications.model.XdEntityNotificationAdapterFactory
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class UserNotificationAdapterFactory : XdEntityNotificationAdapterFactory {

    override val entityType: String
        get() = XdUser.entityType

    override fun createAdapter(value: XdEntity): Any {
        val beansUser = freemarkerObjectWrapper
        // The cast throws ClassCastException if value is not an XdUser.
        return UserEntityModel(value as XdUser, beansUser.resolver.wrapEntity(value.entity), beansUser)
    }
}
