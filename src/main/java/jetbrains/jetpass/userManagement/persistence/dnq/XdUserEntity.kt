package jetbrains.jetpass.userManagement.persistence.dnq

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.query.XdMutableQuery
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.login.XdAuthFoundUser
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdApplicationPassword
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdTwoFactorAuthentication
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdTwoFactorAuthenticationSecret
import jetbrains.jetpass.userManagement.persistence.dnq.webauthn.XdWebauthnDevice
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.any
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.xdChild0_1
import kotlinx.dnq.xdChild1
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdNullableBooleanProp
import org.joda.time.DateTime

/**
 * A person with an account: a profile, logins of the auth modules (details), tokens, passwords of
 * applications and the second factor.
 */
class XdUser(entity: Entity) : XdBaseUser(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdUser>("JPUser") {
        /**
         * A new user with the login (left unset when null) and an empty profile.
         */
        fun new(login: String?): XdUser = new {
            initUUID()
            login?.let {
                this.login = it
                this.visibleName = it
            }
            created = DateTime.now()
            XdProfile.new(this)
        }

        /**
         * The login itself when no user holds it, else the first of login1, login2, ... that is free.
         */
        fun findUniqueLogin(login: String): String =
            (sequenceOf(login) + generateSequence(1) { it + 1 }.map { "$login$it" })
                .first { candidate -> XdBaseUser.all().query(XdBaseUser::login eq candidate).isEmpty() }
    }

    override var profile: XdProfile by xdChild1(XdProfile::user)
    var passwordRestoreToken: XdPasswordRestoreToken? by xdChild0_1(XdPasswordRestoreToken::user)
    var twoFactorAuthentication: XdTwoFactorAuthentication? by xdChild0_1(XdTwoFactorAuthentication::user)
    var pendingTwoFactorAuthentication: XdTwoFactorAuthenticationSecret? by xdLink0_1(XdTwoFactorAuthenticationSecret, onDelete = OnDeletePolicy.CASCADE)
    var requiresTwoFactorAuthentication: Boolean? by xdNullableBooleanProp()
    var webauthnDevice: XdWebauthnDevice? by xdChild0_1(XdWebauthnDevice::user)
    val favoriteProjects: XdMutableQuery<XdProject> by xdLink0_N(XdProject, onTargetDelete = OnDeletePolicy.CLEAR)

    val applicationPasswords: XdQuery<XdApplicationPassword>
        get() = XdApplicationPassword.query(XdApplicationPassword::user eq this)

    val permanentTokens: XdQuery<XdPermanentToken>
        get() = XdPermanentToken.query(XdPermanentToken::user eq this)

    val tryAuthResults: XdQuery<XdAuthFoundUser>
        get() = XdAuthFoundUser.query(XdAuthFoundUser::user eq this)

    /** Marks the user as bound to a second factor when one of the user's groups, or a parent of one, asks for it. */
    fun assert2FAIsRequired() {
        if (userGroups.asSequence().any { it.requiredTwoFactorAuthentication || it.parentsRequireTwoFactorAuthentication }) {
            requiresTwoFactorAuthentication = true
        }
    }

    /** Whether the user holds the email as a verified contact. */
    fun isVerifiedEmail(email: String): Boolean =
        XdEmailContact.query((XdEmailContact::user eq this) and (XdEmailContact::email eq email) and (XdEmailContact::verified eq true)).isNotEmpty()

    /** The contacts of the profile belong to its user. */
    fun onProfileBeforeFlush(profile: XdProfile) {
        listOfNotNull(profile.email, profile.unverifiedEmail, profile.jabber).forEach {
            if (it.user != this) it.user = this
        }
    }
}
