/*
 * Stores one user's credentials for one auth module as a persistent entity owned by an XdUser: the
 * module link, a random secret, an optional email contact, an optional Jabber contact and
 * last-access data. New records are expected to go through init first, which assigns the UUID,
 * links the module, draws the secret and creates the email contact. The update methods treat a
 * null argument as "keep as is" and an empty string as "remove". When a contact becomes verified,
 * onContactBeforeFlush copies that verification to the matching contact on the user's profile.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.accessLog.AccessLogSaver
import jetbrains.jetpass.userManagement.accessLog.UserDetailsAccessSaveAction
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy

import org.apache.commons.lang.RandomStringUtils
import java.security.SecureRandom

/**
 * Resolved from a bean and shared by every instance; only access uses it.
 */
private val accessLogSaver: AccessLogSaver by bean()

abstract class XdBaseUserDetails(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdBaseUserDetails>("JPBaseUserDetails")

    open val avatar: XdAvatar? = null

    // Jabber contacts are not kept by default; subclasses that support them override this
    open var jabber: XdJabberContact?
        get() = null
        set(value) {}
    
    // Joins this record's uuid, its secret and the public settings uuid, so the result changes
    // whenever resetSecret runs.
    open fun generateSecret(): String  = uuid + secret + XdPublicSettings.instance.uuid

    fun init(module : XdAuthModule?, emailContact : EmailContact?, verified: Boolean) {
        initUUID()
        module?.let { authSetting = it }
        resetSecret()
        emailContact?.let { email = createEmailContact(emailContact.email, verified) }
    }

    // A contact that is also the profile's email is only detached, so the profile keeps it; any
    // other contact is deleted.
    override fun destructor() {
        if (user.profile.email != email) {
            email?.delete()
        } else {
            email?.details = null
        }
        super.destructor()
    }

    // Start and end of 0 with both letter and digit flags set give a 42-character alphanumeric
    // string drawn with SecureRandom.
    fun resetSecret() {
        secret = RandomStringUtils.random(42, 0, 0, true, true, null, SecureRandom())
    }

    // Example: with an existing "a@x" and newEmail "", the contact is deleted and the method
    // returns before the verified flag is touched. A newly created contact takes verified only
    // through createEmailContact, because emailContact is still null at the check below.
    fun createOrUpdateEmailContact(newEmail: String?, verified: Boolean?) {
        val emailContact = email
        if (newEmail != null) {
            if (emailContact?.email != newEmail) {
                if (emailContact != null) {
                    if (newEmail.isEmpty()) {
                        emailContact.delete()
                        return
                    }
                    emailContact.email = newEmail
                } else {
                    email = createEmailContact(newEmail, verified)
                }
            }
        }
        if (emailContact != null && verified != null) {
            emailContact.verified = verified
        }
    }

    // A null or empty address yields null, so no contact is created.
    private fun createEmailContact(email: String?, verified: Boolean?) =
            if (email.isNullOrEmpty()) null else (XdEmailContact.new {
                this.email = email
                this.details = this@XdBaseUserDetails
                verified?.let { this.verified = it }
            })

    fun access(data: LoginContext) {
        accessLogSaver.saveAccess(UserDetailsAccessSaveAction(this, data))
    }

    // Setting jabber to null relies on the subclass setter, because the base setter ignores the
    // value.
    fun updateJabber(newJabber: String?, isVerified: Boolean?) {
        val oldJabber = jabber
        if (newJabber != null && (oldJabber == null || oldJabber.jabber != newJabber)) {
            if (oldJabber == null && newJabber.isNotEmpty()){
                this.jabber = XdJabberContact.new(user, newJabber).apply {
                    this.details = this@XdBaseUserDetails
                }
            } else if (oldJabber != null && newJabber.isEmpty()) {
                jabber = null
            } else if (oldJabber != null && newJabber.isNotEmpty()) {
                oldJabber.jabber = newJabber
            }
        }
        // Applies to whichever contact is current after the update above, including a newly
        // created one.
        isVerified?.let { jabber?.verified = it }
    }

    // Only ever raises the profile's verified flag and never clears it.
    open fun onContactBeforeFlush(contact: XdContact) {
        if (contact.verified) {
            val profile = user.profile
            if (contact is XdEmailContact) {
                val profileEmail = profile.email
                if (profileEmail != null
                    && !profileEmail.verified
                    && profileEmail.email == contact.email
                ) {
                    profileEmail.verified = true
                }
            } else if (contact is XdJabberContact) {
                val profileJabber = profile.jabber
                if (profileJabber != null
                    && !profileJabber.verified
                    && profileJabber.jabber == contact.jabber
                ) {
                    profileJabber.verified = true
                }
            }
        }
    }

    var user by xdParent<XdBaseUserDetails, XdUser>(XdUser::details)
    // Deleting the linked auth module also deletes these details.
    var authSetting by xdLink1(XdAuthModule, onTargetDelete = OnDeletePolicy.CASCADE)
    // Deleting the email contact only clears this link.
    var email by xdLink0_1(XdEmailContact, onTargetDelete = OnDeletePolicy.CLEAR)
    var secret by xdRequiredStringProp()

    var lastAccessTime by xdDateTimeProp()
    var lastAccessAddress by xdStringProp()
    var lastAccessUserAgent by xdStringProp()
}
