package jetbrains.charisma.persistence.user.profile

import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam

import jetbrains.charisma.main.findSecuredByIdOrNull
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.loggedInUser
import jetbrains.gap.resource.components.impl.delegate.SingleValueWithSubResources
import jetbrains.youtrack.gaprest.db.XodusDatabase
import org.springframework.beans.factory.annotation.Autowired

/**
 * The profiles of a user ("me" for the current one): each plugin serves its part under its name.
 */
@Path("users/{user}/profiles")
class UserProfilesResource {
    @Autowired
    private lateinit var plugins: List<UserProfilePlugin<*>>

    @Path("{name}")
    fun getProfile(@PathParam("user") userId: String, @PathParam("name") name: String): Any {
        val user = (if (userId == "me") XodusDatabase.wrap(User::class.java, loggedInUser) else findSecuredByIdOrNull(User::class.java, userId))
                ?: throw NotFoundException("No user '$userId'")
        val plugin = plugins.find { it.name == name } ?: throw NotFoundException("No profile '$name'")
        return SingleValueWithSubResources(plugin.get(user) ?: throw NotFoundException())
    }
}
