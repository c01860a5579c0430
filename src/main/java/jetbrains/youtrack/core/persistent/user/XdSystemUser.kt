/*
 * Defines the system account: a super user that reports itself as system and shows only its full
 * name wherever a visible name is requested. Creating one through the companion's new runs doInit
 * before the caller's block, so caller values override the generated ones. doInit chains to the
 * super user setup, then assigns a login not used by any XdUser, the name "System User" and a
 * generated password.
 */
package jetbrains.youtrack.core.persistent.user

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.user.PasswordGenerator
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.XdNaturalWrapper
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import org.apache.commons.lang.RandomStringUtils

@ApiJsDocIgnore
@ApiClass
open class XdSystemUser(entity: Entity) : XdSuperUser(entity) {
    override val isSystem: Boolean
        get() = true

    override val visibleNameWithLogin: String
        get() = fullName

    override val visibleNameWithEmail: String
        get() = fullName

    override val visibleName: String
        get() = fullName

    companion object : XdNaturalEntityType<XdSystemUser>("SystemUser", LegacyStoreContainer), XdNaturalWrapper {
        private const val SYSTEM_USER_NAME_PREFIX = "system_user@"
        override fun new(init: XdSystemUser.() -> Unit): XdSystemUser = super.new { doInit();init() }

        fun XdSystemUser.doInit() {
            // runs the super user initialization first
            with(XdSuperUser) { this@doInit.doInit() }
            login = generateUniqueLogin()
            fullName = "System User"
            PasswordGenerator.generateFor(this)
        }

        override fun naturalWrap(entity: Entity): XdSystemUser = XdSystemUser(entity)

        /**
         * Starts from the prefix and appends ten random alphanumeric characters per attempt,
         * keeping earlier blocks. For example, the first try is 22 characters long (12 + 10), and
         * after one clash it is 32.
         */
        private fun generateUniqueLogin(): String {
            var result: String = SYSTEM_USER_NAME_PREFIX
            // appends another random block while the login is already taken
            do {
                result += RandomStringUtils.randomAlphanumeric(10)
            } while (XdUser.query(XdUser::login eq result).isNotEmpty)
            return result
        }
    }
}
