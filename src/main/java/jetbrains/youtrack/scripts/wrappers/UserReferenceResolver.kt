/*
 * Resolves a User reference string to that user's entity through XdUser.findUser, returning null
 * for a null string or when no user matches.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.user.XdUser

import org.springframework.stereotype.Component

@Component
class UserReferenceResolver : EnumReferenceResolver<Entity> {
    override val typeName: String
        get() = "User"

    override fun resolve(enumReference: String?): Entity? {
        if (enumReference == null) return null

        val user = XdUser.findUser(enumReference) ?: return null
        return user.entity
    }
}
