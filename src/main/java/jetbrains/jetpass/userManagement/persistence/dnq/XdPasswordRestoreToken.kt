/*
 * Stores password-restore tokens as child entities of a user, each holding a random code, an
 * optional expiry, a target email and a link to the user details to update. Tokens are made by
 * createToken, then looked up by code through findToken, which rejects expired tokens and tokens
 * whose email no longer belongs to anyone. restorePassword consumes a token: it sets the new
 * password, optionally marks the email verified and deletes the token. sendCode emails the restore
 * link through the notification service bean.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.net.URI
import java.security.SecureRandom
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import jetbrains.jetpass.userManagement.persistence.PasswordRestoreException
import jetbrains.jetpass.userManagement.persistence.asFMService
import jetbrains.jetpass.userManagement.persistence.asFMUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.first
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.iterator
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.none
import kotlinx.dnq.query.query
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import org.apache.commons.lang.RandomStringUtils
import org.joda.time.DateTime
import org.joda.time.Period
import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.CoreAuthModuleHolder

/**
 * Both services are looked up from Spring through SpringUtils.bean; this one by the bean name
 * "hubNotificationService".
 */
private val notificationService: NotificationService by SpringUtils.bean("hubNotificationService")

private val coreAuthModuleHolder: CoreAuthModuleHolder by SpringUtils.bean()

class XdPasswordRestoreToken(entity: Entity): XdEntity(entity) {
    companion object : XdNaturalEntityType<XdPasswordRestoreToken>("PasswordRestoreToken", SpringStoreContainer) {
        fun createToken(user: XdUser,
                        userDetails: XdBaseUserDetails?,
                        email: String?,
                        expiresAt: DateTime?,
                        verifyEmail: Boolean = true,
                        redirectUrl: String? = null): XdPasswordRestoreToken {
            return XdPasswordRestoreToken.new {
                // Runs inside the new-entity block, so a token with neither details nor email
                // fails with IllegalArgumentException.
                require(userDetails != null || !email.isNullOrEmpty()) { "Email and UserDetails can't be both empty" }
                this.user = user
                this.details = userDetails
                this.email = email
                // The code is 64 characters, each a letter or digit, drawn with SecureRandom;
                // findToken matches on it exactly.
                this.code = RandomStringUtils.random(64, 0, 0, true, true, null, SecureRandom())
                this.expiresAt = expiresAt
                this.verifyEmail = verifyEmail
                this.redirectUrl = redirectUrl
            }
        }

        /**
         * Resolves the owner from the email contacts carrying this address, preferring
         * password-based details; if no contact has details, the first contact's user is used with
         * null details.
         */
        fun createToken(email: String): XdPasswordRestoreToken {
            val emails = XdEmailContact.query(XdEmailContact::email eq email)
            if (emails.none()) throw PasswordRestoreException.emailNotFound(email)
            val userDetails = emails.mapDistinct(XdEmailContact::details)
            val details = userDetails.asSequence().firstOrNull { it is XdPasswordUserDetails } ?: userDetails.firstOrNull()
            val user = details?.user ?: emails.first().user

            // Tokens made this way expire three hours after creation, and verifyEmail defaults to
            // true.
            val expiresAt = DateTime().plus(Period.hours(3))

            return createToken(user, details, email, expiresAt)
        }

        fun findToken(passwordRestoreCode: String): XdPasswordRestoreToken {
            val passwordRestoreToken = XdPasswordRestoreToken.query(XdPasswordRestoreToken::code eq passwordRestoreCode).firstOrNull()
                ?: throw PasswordRestoreException.invalidCode()

            // A token with no expiresAt never expires here; an expired token is deleted before the
            // error is thrown.
            val expired = passwordRestoreToken.expiresAt?.let { it < DateTime.now() }
            if (expired == true) {
                passwordRestoreToken.delete()
                throw PasswordRestoreException.expired()
            }

            // Rejected only when all three hold: the token has an email, it differs from the
            // user's profile email, and no email contact carries it anymore.
            if (passwordRestoreToken.email != null &&
                passwordRestoreToken.email != passwordRestoreToken.user.profile.email?.email &&
                XdEmailContact.query(XdEmailContact::email eq passwordRestoreToken.email).isEmpty) {
                passwordRestoreToken.delete()
                throw PasswordRestoreException.emailMismatch()
            }
            return passwordRestoreToken
        }
    }

    var user: XdUser by xdParent<XdPasswordRestoreToken, XdUser>(XdUser::passwordRestoreToken)
    // CLEAR on both sides means deleting either the token or the details only drops the link.
    var details by xdLink0_1<XdPasswordRestoreToken, XdBaseUserDetails>(XdBaseUserDetails, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    var code by xdRequiredStringProp<XdPasswordRestoreToken>()
    var email by xdStringProp<XdPasswordRestoreToken>()
    var expiresAt by xdDateTimeProp<XdPasswordRestoreToken>()
    var verifyEmail by xdBooleanProp<XdPasswordRestoreToken>()
    var redirectUrl by xdStringProp<XdPasswordRestoreToken>()

    fun restorePassword(newPassword: String): XdBaseUserDetails {
        val userPasswordDetails = details as? XdPasswordUserDetails
        // A forced password change cannot reuse the current password; if details are not
        // password-based, this check is skipped.
        if (userPasswordDetails?.passwordChangeRequired == true && userPasswordDetails.matches(newPassword)) {
            throw PasswordRestoreException.passwordNotChanged()
        }

        // Users without password details get new email-based details attached
        val details = userPasswordDetails
            ?: XdEmailUserDetails.new(EmailContactImpl(this.email), coreAuthModuleHolder.coreAuthModule).also { user.details.add(it) }

        details.plainPassword = newPassword

        // Only this user's contacts whose address equals the token's email are marked verified.
        if (verifyEmail) {
            val email = email
            val userEmails = XdEmailContact.query(XdEmailContact::user eq user and (XdEmailContact::email eq email))
            for (userEmail in userEmails) {
                userEmail.verified = true
            }
        }

        // The token is deleted after a successful restore, so each code works once.
        delete()
        return details
    }

    // The email parameter, not the token's email, is the address passed to the notification;
    // expiration may be null, and the URI is sent in its ASCII-encoded form.
    fun sendCode(email: String, service: XdService, restoreURI: URI) {
        notificationService.restorePassword(
            user = asFMUser(user, email),
            service = asFMService(service),
            expiration = expiresAt,
            restoreUrl = restoreURI.toASCIIString()
        )
    }
}
