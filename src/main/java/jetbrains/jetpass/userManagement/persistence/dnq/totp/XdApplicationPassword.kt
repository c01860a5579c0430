/*
 * Keeps per-user application passwords as persisted entities holding a hash of the secret, a name,
 * the owning user, creation time and last-access details. A caller creates one with new, then
 * calls initPassword, which generates a random secret, stores its hash and returns the plain text.
 * Logins are checked through matches, which hashes the given text the same way and compares it.
 * access passes the entity and login context to the shared access-log saver.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.totp

import java.util.Locale

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.core.security.SecureRandomSingleton
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.accessLog.AccessLogSaver
import jetbrains.jetpass.userManagement.accessLog.ApplicationPasswordAccessSaveAction
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.password.PasswordHashier

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredDateTimeProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

import org.apache.commons.lang.RandomStringUtils
import org.joda.time.DateTime

private val accessLogSaver by bean<AccessLogSaver>()

class XdApplicationPassword(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdApplicationPassword>(storeContainer = SpringStoreContainer) {
        /**
         * Sets owner, name and creation time only; passwordHash is required but is left for
         * initPassword to fill.
         */
        fun new(user: XdUser, name: String): XdApplicationPassword {
            return new {
                this.user = user
                this.name = name
                this.creationTime = DateTime.now()
            }
        }
    }

    var passwordHash by xdRequiredStringProp()
    var name by xdRequiredStringProp()
    // With CASCADE, deleting the user also deletes its application passwords.
    var user by xdLink1(XdUser, onDelete = OnDeletePolicy.CASCADE)
    var creationTime by xdRequiredDateTimeProp()

    var lastAccessTime by xdDateTimeProp()
    var lastAccessAddress by xdStringProp()
    var lastAccessUserAgent by xdStringProp()

    fun access(data: LoginContext) {
        accessLogSaver.saveAccess(ApplicationPasswordAccessSaveAction(this, data))
    }

    fun matches(plainPassword: String): Boolean {
        // Since hash drops dashes and upper-cases, typing the secret without dashes or in lower
        // case still matches.
        return hash(plainPassword) == passwordHash
    }

    fun initPassword(): String {
        // Five groups of four random letters or digits from a secure random source, joined by
        // dashes: 20 characters plus 4 dashes gives 24.
        val newPassword = (1..5).asSequence()
                .map { RandomStringUtils.random(4, 0, 0, true, true, null, SecureRandomSingleton.get()) }
                .map { it.toUpperCase(Locale.getDefault()) }
                .joinToString("-")
        passwordHash = hash(newPassword)
        return newPassword
    }

    // Dashes and letter case are ignored when hashing
    private fun hash(plainPassword: String): String {
        val dashLess = plainPassword.replace("-", "").toUpperCase(Locale.getDefault())
        return PasswordHashier.hash(dashLess, null, false)
    }
}
