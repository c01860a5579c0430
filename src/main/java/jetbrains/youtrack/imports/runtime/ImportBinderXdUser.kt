package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.api.findOrCreate
import jetbrains.youtrack.imports.persistence.XdImportedUserData

/**
 * Binds an imported user to a user of the import's system: a deleted user becomes the deleted user,
 * any other one is found or created with user data bound to its external id. The result is kept in
 * the import's users cache.
 */
object ImportBinderXdUser : ImportBinder<User, XdUser> {
    override fun findOrCreateXdEntity(value: User): XdUser {
        val userDataFactory = if (value.deleted) null else XdImportedUserData.createFactory(value.name, value.id)
        return XdUser.findOrCreate(value.name, value.email, value.fullName, value.banned, userDataFactory)
                .also { schema.usersCache.storeXd(value, it) }
    }
}
