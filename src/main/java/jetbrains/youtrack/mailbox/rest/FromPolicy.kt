/*
 * Presents a mail rule's new-user policy as a REST entity. The policy text and the optional user
 * are read from the rule, and an update writes both back in one setter call. Access checks reuse a
 * MailRule view over the same entity.
 */
package jetbrains.youtrack.mailbox.rest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.mailbox.persistence.XdMailboxRule

open class FromPolicy : DatabaseEntity() {
    override val xdEntity by entityDelegate<XdMailboxRule>()

    open val user: User?
        get() = xdEntity.newUserPolicyUser?.let { XodusDatabase.wrap(User::class.java, it.entity) }

    open val policy: String get() = xdEntity.newUserPolicyPresentation

    override fun updateFrom(that: jetbrains.gap.resource.Entity) {
        if (that is FromPolicy) {
            // The incoming user is resolved to its stored counterpart; a null user passes null,
            // and input that is not a FromPolicy is ignored.
            val user = if (that.user != null) that.user!!.find() else null
            xdEntity.setFromPolicyFromPresentationAndUser(that.policy, user?.xdEntity)
        }
    }

    /**
     * Hidden from JSON; it wraps this same stored entity as a MailRule so that permission checks
     * match the rule's.
     */
    @get:JsonIgnore
    val mailRule: MailRule get() = XodusDatabase.wrap(MailRule::class.java, entity as Entity)

    open override fun canAccess() = mailRule.canAccess()
    open override fun canUpdate() = mailRule.canUpdate()
}
