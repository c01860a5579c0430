/*
 * Stores a user's Jabber address as a contact entity and checks it on each flush. beforeFlush
 * first rejects a contact that isAbandonedContact flags as outside the user's profile or details.
 * Otherwise it may copy verification from contacts that getSimilarContacts finds with an equal
 * jabber value. sendVerification sends the address and a verification URL through the notification
 * bean looked up at file level.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.asFMService
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.simple.regex
import kotlinx.dnq.simple.xdRequiredStringProp
import kotlinx.dnq.util.hasChanges
import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.spring.SpringUtils

private val notificationService: NotificationService by SpringUtils.bean("hubNotificationService", false)

class XdJabberContact(entity: Entity) : XdContact(entity) {

    var jabber: String by xdRequiredStringProp(unique = false, trimmed = true) {
        // Accepts any value with at least one @ somewhere, such as a@b.
        regex(Regex(".*[@]+.*"))
    }

    override val presentation: String
        get() = "$jabber [${if (verified) "verified" else "not verified"}]"

    override fun beforeFlush() {
        super.beforeFlush()

        if (isAbandonedContact { listOfNotNull(it.jabber) }) {
            throwUserConstraintValidationException(
                    this,
                    "Jabber contact $jabber of a user $user must belong to the user's profile or details")
        } else if (!isNew && hasChanges(XdJabberContact::jabber) || isNew && !verified) {
            // Runs for an existing contact whose jabber changed, or for a new unverified one,
            // because && binds tighter than ||.
            updateVerifiedIfSimilarIsVerified()
        }
    }

    override fun sendVerification() {
        val service = XdRoots.rootService.hostService
        withVerificationURL { uri ->
            notificationService.verifyJabber(jabber, service.asFMService(), uri)
        }
    }

    override fun getSimilarContacts(): XdQuery<XdJabberContact> {
        return XdJabberContact.query(XdJabberContact::jabber eq jabber)
    }

    companion object : XdNaturalEntityType<XdJabberContact>("JPJabberContact", SpringStoreContainer) {
        fun new(user: XdUser?, jabber: String?): XdJabberContact = XdJabberContact.new {
            init(user)
            // A null jabber leaves the required property unset, so it must be assigned before
            // flush.
            jabber?.let { this.jabber = jabber }
        }
    }
}
