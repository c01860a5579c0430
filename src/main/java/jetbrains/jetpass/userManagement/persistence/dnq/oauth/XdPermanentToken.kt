/*
 * Stores permanent tokens for users, keeping only a SHA-256 hash of each secret rather than the
 * secret itself. The companion's new builds a token from a name, target user, author and scope,
 * but the required unique secretHash is set only by generateSecret, which returns the plain secret
 * once. find hashes a presented secret, looks the token up by that hash and logs the access on a
 * match. Before each flush, a token whose scope is empty is rejected if new, or deleted if already
 * stored.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.oauth

import jetbrains.exodus.core.crypto.MessageDigestUtil
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.auth.PermanentToken
import jetbrains.jetpass.core.lang.strippedName
import jetbrains.jetpass.dao.api.EmptyFieldException
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.accessLog.AccessLogSaver
import jetbrains.jetpass.userManagement.accessLog.PermanentTokenAccessSaveAction
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredDateTimeProp
import kotlinx.dnq.xdRequiredStringProp
import org.apache.commons.lang.RandomStringUtils
import org.joda.time.DateTime
import java.security.SecureRandom

private val accessLogSaver: AccessLogSaver by SpringUtils.bean()

class XdPermanentToken(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdPermanentToken>("JPPermanentToken", SpringStoreContainer) {
        /**
         * username receives the user's login as it is at creation and is not updated here when the
         * login changes.
         */
        fun new(name: String, targetUser: XdUser, currentPrincipal: XdAuthorityHolder, scope: Iterable<XdService>): XdPermanentToken {
            return XdPermanentToken.new {
                this.name = name
                this.user = targetUser
                this.username = targetUser.login
                this.scope.addAll(scope)
                this.creationTime = DateTime.now()
                this.author = currentPrincipal
            }
        }

        /**
         * Returns null when no hash matches; every match writes an access log entry before it is
         * returned.
         */
        fun find(secret: String): XdPermanentToken? {
            val secretHash = hash(secret)
            val token = XdPermanentToken.query(XdPermanentToken::secretHash eq secretHash).firstOrNull()
            token?.access()
            return token
        }

        /**
         * Used both when storing and when looking up, so equal secrets give equal stored hashes.
         */
        fun hash(secret: String): String = MessageDigestUtil.sha256(secret)
    }

    var name by xdRequiredStringProp()
    var username by xdRequiredStringProp()
    var secretHash by xdRequiredStringProp(unique = true)
    var creationTime by xdRequiredDateTimeProp()
    var lastAccessTime by xdDateTimeProp()
    var user by xdLink1(XdUser, onDelete = OnDeletePolicy.CASCADE)
    var author by xdLink1(XdAuthorityHolder, onDelete = OnDeletePolicy.CASCADE)
    val scope: XdMutableQuery<XdService> by xdLink0_N(XdService, onDelete = OnDeletePolicy.CLEAR)

    fun generateSecret(): String {
        // Builds 30 random letters and digits from SecureRandom; since only the hash is kept, the
        // returned secret cannot be read back later.
        val secret = RandomStringUtils.random(30, 0, 0, true, true, null, SecureRandom())
        secretHash = hash(secret)
        return secret
    }

    fun access() {
        accessLogSaver.saveAccess(PermanentTokenAccessSaveAction(this, DateTime.now()))
    }

    override fun beforeFlush() {
        super.beforeFlush()
        // For example, when the last service in a stored token's scope is deleted, CLEAR empties
        // the link and the token is removed here.
        if (scope.isEmpty && !isRemoved) {
            if (isNew) {
                throw EmptyFieldException(PermanentToken::class.java.simpleName, PermanentToken::scope.name)
            }
            delete()
        }
    }
}
