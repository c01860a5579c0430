package jetbrains.youtrack.core.user

import jetbrains.charisma.persistence.user.UserRegistrationHandler
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * The bean that XdUser.register and XdSuperUser fetch by name: hands the new user to each UserRegistrationHandler of
 * the context, the super user through its own method.
 */
@Component("userRegistrationHandlers")
class UserRegistrationHandlersImpl(
    @Autowired(required = false) private val handlers: List<UserRegistrationHandler>?
) : UserRegistrationHandlers {
    override fun register(user: XdUser) {
        handlers?.forEach { if (user is XdSuperUser) it.registerSuperUser(user) else it.register(user) }
    }
}
