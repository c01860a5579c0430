/*
 * Stores a user's profile: links to one avatar, a confirmed email, a pending email, a jabber
 * contact, a locale tag and a set of attribute children. When a new profile is first flushed, it
 * fills any empty avatar, email or jabber from the user's details. The setters decide when a
 * contact is reused, replaced, deleted or held as pending, and when its verified flag changes. The
 * locale and notification beans and the logger are file-level values shared by every profile.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.Avatar
import jetbrains.jetpass.api.authority.profile.DefaultAvatar
import jetbrains.jetpass.api.authority.profile.GRAvatar
import jetbrains.jetpass.api.authority.profile.ProfileAttribute
import jetbrains.jetpass.api.authority.profile.URLAvatar
import jetbrains.jetpass.api.settings.Locale
import jetbrains.jetpass.dao.api.DataWriteException
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.fromDataURI
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.isDefined
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp
import jetbrains.jetpass.locale.LocaleContainer
import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.spring.SpringUtils
import mu.KotlinLogging

class XdProfile(entity: Entity) : XdEntity(entity) {

    /**
     * Entities of this type are stored under the name "JPUserProfile", and the store comes from
     * SpringStoreContainer.
     */
    companion object : XdNaturalEntityType<XdProfile>("JPUserProfile", SpringStoreContainer) {
        fun new(user: XdUser): XdProfile = new {
            this.user = user
        }
    }

    /**
     * The profile is a child of its user through XdUser::profile.
     */
    var user: XdUser by xdParent(XdUser::profile)
    /**
     * CLEAR means that deleting the linked avatar or contact just empties this link, so a deleted
     * contact leaves null behind.
     */
    var avatar: XdAvatar? by xdLink0_1(XdAvatar, onTargetDelete = OnDeletePolicy.CLEAR)
    var email: XdEmailContact? by xdLink0_1(XdEmailContact, onTargetDelete = OnDeletePolicy.CLEAR)
    /**
     * Holds a new address while a verified one stays in email, as set by setUnverifiedEmail.
     */
    var unverifiedEmail: XdEmailContact? by xdLink0_1(XdEmailContact, onTargetDelete = OnDeletePolicy.CLEAR)
    var jabber: XdJabberContact? by xdLink0_1(XdJabberContact, onTargetDelete = OnDeletePolicy.CLEAR)
    var _locale: String? by xdStringProp(dbName = "locale")
    /**
     * Each read turns the stored tag back into a Locale through localeManager.
     */
    var locale: Locale?
        get() = _locale?.let { localeManager.fromTag(_locale!!) }
        set(value) {
            // A null or blank name stores null. An unknown tag throws DataWriteException before
            // anything is written. Otherwise the name of the resolved locale is stored, not the
            // raw input.
            _locale = value?.name?.takeIf { it.isNotBlank() }?.let {
                localeManager.fromTagNullable(it)?.name ?: throw DataWriteException("A locale [$it] is not found")
            }.also {
                logger.info { "User ${user.login} language is ${if (it != null) "set to: $it" else "unset"}" }
                // The renderer cache is cleared on every assignment, unset included.
                notificationService.freemarkerRenderer.clearCache()
            }
        }
    val attributes by xdChildren0_N(XdProfileAttribute::profile)

    override fun beforeFlush() {
        super.beforeFlush()
        // isNew limits collection to the first flush, so later changes to the details are not
        // copied in.
        if (isNew) {
            collectProfileFromDetails(user.details.toList())
            logger.debug { "Profile collected: [email=${email?.email}, jabber=${jabber?.jabber}, avatar=${avatar?.entity?.type}]" }
        }
        // The user hook runs only when the parent link has been set.
        if (isDefined(XdProfile::user)) {
            user.onProfileBeforeFlush(this)
        }
    }

    /**
     * Only empty fields are filled, and the first detail in list order that has a value wins. The
     * avatar entity is shared with the detail, while email and jabber get new contacts owned by
     * the user that copy the verified flag.
     */
    private fun collectProfileFromDetails(details: List<XdBaseUserDetails>) {
        if (avatar == null) {
            avatar = details.firstOrNull { it.avatar != null }?.avatar
        }
        if (email == null) {
            email = details
                    .asSequence()
                    .mapNotNull { it.email }
                    .firstOrNull()
                    ?.let { contact ->
                        XdEmailContact.new(user, contact.email).apply { verified = contact.verified }
                    }
        }
        if (jabber == null) {
            jabber = details
                    .asSequence()
                    .mapNotNull { it.jabber }
                    .firstOrNull()
                    ?.let { contact ->
                        XdJabberContact.new(user, contact.jabber).apply { verified = contact.verified }
                    }
        }
    }

    /**
     * Example: the current address a@x is verified, b@x is not, and verification is required. Then
     * b@x goes to unverifiedEmail and a@x stays as email. In every other case the address is
     * written straight into email.
     */
    fun setEmail(email: String?, verified: Boolean? = null) {
        val emailContact = this.email

        // A null or empty address deletes the contact, and CLEAR then empties the link.
        if (email.isNullOrEmpty()) {
            emailContact?.delete()
            return
        }

        // For the same address, a null verified keeps the flag as it is.
        if (emailContact?.email == email) {
            if (verified == null) return
            emailContact.verified = verified
            return
        }

        // The new address counts as verified if the caller says so or if the user already has it
        // verified.
        val newEmailIsVerified = verified == true || user.isVerifiedEmail(email)
        val currentEmailIsVerified = this.email?.verified ?: false

        // a verified address is kept until the new one is confirmed
        if (currentEmailIsVerified && !newEmailIsVerified && XdPublicSettings.instance.emailVerificationRequired) {
            setUnverifiedEmail(email)
        } else {
            setEmailWithoutVerification(email, newEmailIsVerified)
        }
    }

    fun setEmailWithoutVerification(email: String, verified: Boolean): XdEmailContact {
        // The existing contact is reused and its address changed in place, so nothing else has to
        // relink.
        val emailContact = this.email ?: XdEmailContact.new(user, email).also { this.email = it }
        // The pending code is cleared because it belonged to the old address.
        emailContact.verificationCode = null
        emailContact.email = email
        emailContact.verified = verified
        return emailContact
    }

    val isEmailVerificationMessageSent: Boolean
        get() {
            // True when either the email or the pending email still carries a code.
            return (email?.verificationCode ?: unverifiedEmail?.verificationCode) != null
        }

    private fun setUnverifiedEmail(email: String) {
        val unverifiedEmail = this.unverifiedEmail
        if (unverifiedEmail == null)
            this.unverifiedEmail = XdEmailContact.new(user, email)
        else {
            // A reused pending contact gets its code cleared, because the code was issued for the
            // previous address.
            unverifiedEmail.verificationCode = null
            unverifiedEmail.email = email
        }
    }

    fun setJabber(jabber: String?, verified: Boolean? = null) {
        val jabberContact = this.jabber

        // A null or empty address deletes the contact.
        if (jabber.isNullOrEmpty()) {
            jabberContact?.delete()
            return
        }

        if (jabberContact == null) {
            this.jabber = XdJabberContact.new(user, jabber).also {
                // A new contact has its flag set only when verified is not null.
                verified?.let { verified -> it.verified = verified }
            }
            return
        }

        if (jabberContact.jabber == jabber) {
            if (verified == null) return
            jabberContact.verified = verified
            return
        }

        jabberContact.jabber = jabber
        // A changed address is unverified unless the caller passes a flag.
        jabberContact.verified = verified ?: false
    }

    fun setAvatar(avatar: Avatar?) {
        val currentAvatar = this.avatar
        // DefaultAvatar removes the avatar. GRAvatar keeps an existing gravatar or creates one. A
        // URLAvatar with an empty URL keeps the current avatar. Any other avatar type also keeps
        // the current avatar.
        val newAvatar = when (avatar) {
            is DefaultAvatar -> null
            is GRAvatar -> currentAvatar as? XdGravatar ?: XdGravatar.new(this)
            is URLAvatar ->
                if (avatar.avatarUrl.isNullOrEmpty()) currentAvatar
                else {
                    // Data URIs become stored-file avatars. Plain URLs reuse a matching URL avatar
                    // from the details, or else create a new one.
                    val file = fromDataURI(avatar.avatarUrl, false)
                    if (null == file) {
                        val url = avatar.avatarUrl
                        user.details
                                .asSequence()
                                .mapNotNull { it.avatar as? XdURLAvatar }
                                .firstOrNull { it.getAvatarURL(null, null) == url }
                                ?: XdURLAvatar.new(user, avatar.avatarUrl)

                    } else {
                        XdDataAvatar.new(user, file)
                    }
                }
            else -> currentAvatar
        }

        // The old avatar is deleted only when it is replaced. A URL avatar that a detail still
        // links to is only unlinked.
        if (newAvatar != currentAvatar) {
            if (currentAvatar is XdURLAvatar) {
                // the avatar may still be referenced by the user's details
                if (user.details
                                .asSequence()
                                .find { t -> t.avatar == currentAvatar } == null) {
                    currentAvatar.delete()
                }
            } else {
                currentAvatar?.delete()
            }
            this.avatar = newAvatar
        }
    }

    fun setAttributes(fields: Iterable<ProfileAttribute>) {
        // Existing attributes are keyed by prototype uuid. If two share a uuid, the last one is
        // kept.
        val attributesByPrototype = attributes.asSequence().map { it.prototype.uuid to it }.toMap()
        // Attributes absent from fields are left untouched. A blank value deletes a matched
        // attribute, and any other value overwrites it.
        fields.forEach { field ->
            val attribute = attributesByPrototype[field.prototype.id]
            if (attribute != null) {
                if (field.value.isNullOrBlank()) {
                    attribute.delete()
                } else {
                    attribute.value = field.value
                }
            } else {
                if (field.value != null) {
                    // An unknown prototype skips only this field.
                    val prototype = XdProfileAttributePrototype.resolve(field.prototype.id) ?: return@forEach
                    attributes.add(XdProfileAttribute.new(prototype = prototype, value = field.value))
                }
            }
        }
    }
}

private val logger = KotlinLogging.logger {}
private val localeManager: LocaleContainer by SpringUtils.bean()
/**
 * The bean is looked up by the name "hubNotificationService".
 */
private val notificationService: NotificationService by SpringUtils.bean("hubNotificationService")
