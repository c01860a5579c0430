package jetbrains.charisma.persistence.user.profile

import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam

import jetbrains.charisma.main.findSecuredByIdOrNull
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.loggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.SingletonRootEntityResource
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.util.AdditionalResource
import org.springframework.beans.factory.annotation.Autowired

/**
 * The profiles of a user ("me" for the current one): each plugin serves its part under its name.
 */
@Path("users/{user}/profiles")
class UserProfilesResource : AdditionalResource {
    @Autowired
    private lateinit var plugins: List<UserProfilePlugin<*>>

    /**
     * The user is looked up when the profile is read: the locator runs before the request's user is set.
     */
    @Path("{name}")
    fun getProfile(@PathParam("user") userId: String, @PathParam("name") name: String): Any {
        val plugin = plugins.find { it.name == name } ?: throw NotFoundException("No profile '$name'")
        return object : SingletonRootEntityResource<Entity>, DelegateBasedSubResourceGetter<Entity> {
            val profile by lazy {
                val user = (if (userId == "me") XodusDatabase.wrap(User::class.java, loggedInUser) else findSecuredByIdOrNull(User::class.java, userId))
                        ?: throw NotFoundException("No user '$userId'")
                plugin.get(user) ?: throw NotFoundException()
            }

            override val baseType get() = profile.javaClass.kotlin

            override fun doGet() = profile
        }
    }
}
