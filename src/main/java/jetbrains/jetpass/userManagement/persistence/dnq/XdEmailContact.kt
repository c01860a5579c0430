/*
 * Stores a user's email contact, trimming the address and checking it against
 * EmailUtils.EMAIL_PATTERN. Before each flush, it rejects a contact that is not tied to the user's
 * profile or details. A changed address, or a new unverified one, can then take verification from
 * a contact with the same address. Verification mail goes through a notification service found in
 * Spring, addressed for the root's host service.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.asFMService
import jetbrains.jetpass.userManagement.persistence.asFMUser
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.simple.email
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdRequiredStringProp

/**
 * Looked up from Spring by bean name through a property delegate, and shared by every contact.
 */
private val notificationService: NotificationService by SpringUtils.bean("hubNotificationService")

class XdEmailContact(entity: Entity) : XdContact(entity) {
  companion object : XdNaturalEntityType<XdEmailContact>("JPEmailContact", SpringStoreContainer) {
    fun new(user: XdUser?, email: String): XdEmailContact {
      return new {
        // init(user) runs before the address is set, and user may be null.
        init(user)
        this.email = email
      }
    }

    /**
     * Matches the stored address exactly, with no case folding.
     */
    fun findEmailContacts(email: String): Sequence<XdEmailContact> {
      return XdEmailContact.query(XdEmailContact::email eq email).asSequence()
    }
  }

  var email by xdRequiredStringProp(trimmed = true) { email(EmailUtils.EMAIL_PATTERN) }

  override val presentation: String get() = "$email [" + (if (verified) "verified" else "not verified") + "]"

  override fun sendVerification() {
    val service = XdRoots.rootService.hostService
    withVerificationURL { notificationService.verifyEmail(user.asFMUser(email), service.asFMService(), it) }
  }

  override fun beforeFlush() {
    super.beforeFlush()

    // The lambda lists the email and unverifiedEmail values, dropping nulls, that
    // isAbandonedContact checks this contact against.
    if (isAbandonedContact { listOfNotNull(it.email, it.unverifiedEmail) }) {
      throwUserConstraintValidationException(this, "Email contact $email of a user $user must belong to the user's profile or details")
    }

    // A changed address, or a new unverified one, may inherit verification from a matching verified contact
    if (!isNew && hasChanges(XdEmailContact::email) || isNew && !verified) {
      updateVerifiedIfSimilarIsVerified()
    }
  }

  protected override fun getSimilarContacts(): XdQuery<XdEmailContact> {
    return XdEmailContact.query(XdEmailContact::email eq email)
  }

  // Null whenever EmailUtils derives no user name from the address.
  val userName: String?
    get() = EmailUtils.getUsernameFromEmail(email)
}
