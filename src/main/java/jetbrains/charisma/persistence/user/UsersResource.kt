package jetbrains.charisma.persistence.user

import javax.ws.rs.Path
import javax.ws.rs.PathParam
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.plugin.PluginResource
import jetbrains.charisma.plugin.hostOf
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.gaprest.util.AdditionalResource
import org.springframework.beans.factory.annotation.Autowired

/**
 * `users/{id}` ("me", a login or an entity id): the user, if the caller may read it, with the paths of its plugins
 * (time sheets ...).
 */
@Path("users")
class UsersResource : AdditionalResource {
    @Autowired(required = false)
    private var plugins: List<PluginResource<User>> = emptyList()

    @Path("{id}")
    fun getUser(@PathParam("id") id: String) =
            hostOf(User::class.java, XdUser.entityType, id, if (id == "me") xdLoggedInUser else XdUser.findUser(id), plugins)
}
