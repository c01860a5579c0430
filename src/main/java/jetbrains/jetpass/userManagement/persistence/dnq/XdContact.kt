package jetbrains.jetpass.userManagement.persistence.dnq

import java.util.UUID
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.query
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp

/**
 * An address of a user (email, jabber) that can be verified: the user proves it by following a link
 * that carries the verification code.
 */
abstract class XdContact(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdContact>("JPContact", SpringStoreContainer)

    var user: XdUser by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
    var details: XdBaseUserDetails? by xdLink0_1(XdBaseUserDetails, onTargetDelete = OnDeletePolicy.CLEAR)
    var verified by xdBooleanProp()
    var verificationCode by xdStringProp()

    abstract val presentation: String

    /** Sends the user a link that verifies this contact. */
    abstract fun sendVerification()

    /** The other contacts with the same address. */
    protected abstract fun getSimilarContacts(): XdQuery<out XdContact>

    protected fun init(user: XdUser?) {
        if (user != null) {
            this.user = user
        }
    }

    /**
     * Makes a new verification code and gives [send] the link that carries it.
     */
    protected fun withVerificationURL(send: (String) -> Unit) {
        val code = UUID.randomUUID().toString()
        verificationCode = code
        val home = XdRoots.rootService.hostService.homeUrl ?: ""
        send("${home.trimEnd('/')}/verify?code=$code")
    }

    /**
     * Whether neither the profile nor the details of the user refer to this contact; [profileContacts]
     * gives the contacts that a profile refers to.
     */
    protected fun isAbandonedContact(profileContacts: (XdProfile) -> List<XdContact>): Boolean {
        if (isRemoved || user.isRemoved) return false
        val inProfile = this in profileContacts(user.profile)
        return !inProfile && details == null
    }

    /** A contact of the same address that another contact of the user has verified counts as verified. */
    protected fun updateVerifiedIfSimilarIsVerified() {
        @Suppress("UNCHECKED_CAST")
        val similar = getSimilarContacts() as XdQuery<XdContact>
        if (similar.query((XdContact::user eq user) and (XdContact::verified eq true)).asSequence().any { it != this }) {
            verified = true
        }
    }

    override fun beforeFlush() {
        super.beforeFlush()
        // A contact of user details belongs to the details' user (as JPContactAndUserProfileUpgradeMigration links it).
        details?.let { user = it.user }
        details?.onContactBeforeFlush(this)
    }
}
