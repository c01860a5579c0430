package jetbrains.youtrack.core.user

import jetbrains.charisma.persistence.user.UserRegistrationHandler
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.persistent.user.XdUser
import java.util.UUID
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * The bean that XdUser.register and XdSuperUser fetch by name: gives the new user its secret (XdUser requires one and
 * no caller of XdUser.new sets it), then hands the user to each UserRegistrationHandler of the context, the super user
 * through its own method.
 */
@Component("userRegistrationHandlers")
class UserRegistrationHandlersImpl(
    @Autowired(required = false) private val handlers: List<UserRegistrationHandler>?
) : UserRegistrationHandlers {
    override fun register(user: XdUser) {
        user.secret = UUID.randomUUID().toString()
        handlers?.forEach { if (user is XdSuperUser) it.registerSuperUser(user) else it.register(user) }
    }
}
