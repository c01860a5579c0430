/*
 * Caches mappings from imported users to platform users, and synthesizes import users from names.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.api.UserInfo
import jetbrains.youtrack.imports.persistence.XdImportedUserData

class UsersCache {

    private val usersById = mutableMapOf<String, User>()
    private val usersByName = mutableMapOf<String, User>()
    private val xdUsersByForeignId = mutableMapOf<String, XdUser>()
    private val xdUsersByForeignName = mutableMapOf<String, XdUser>()

    /**
     * Looks in the id cache, then the name cache, then the stored external id, then the login. A
     * database hit is cached under both keys, and if nothing is found an IllegalStateException is
     * thrown.
     */
    fun findXd(user: User): XdUser = xdUsersByForeignId[user.id] ?: run {
        val result = xdUsersByForeignName[user.name] ?: run {
            (XdImportedUserData.findByExternalId(user.id)?.user ?: XdUser.findUser(user.name))
            ?.also { xdUser ->
                xdUsersByForeignId[user.id] = xdUser
                xdUsersByForeignName[user.name] = xdUser
            }
            ?: error("No user data found by externalId '${user.id}' (login: '${user.name}')")
        }
        result
    }

    /**
     * The name serves as both id and name, so the same name always returns one cached User.
     */
    fun findUser(userInfo: UserInfo): User = with(userInfo.name) {
        usersByName[this] ?: usersById[this] ?: User(this, this).also {
            usersById[this] = it
            usersByName[this] = it
        }
    }

    /**
     * Seeds both caches so that a later findXd for this user skips the database.
     */
    internal fun storeXd(user: User, xdUser: XdUser) {
        xdUsersByForeignId[user.id] = xdUser
        xdUsersByForeignName[user.name] = xdUser
    }

}
