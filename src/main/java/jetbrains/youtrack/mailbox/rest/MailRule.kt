/*
 * Exposes a stored mailbox rule as a REST resource, with each property bound to the underlying
 * record through a delegate. updateFrom merges an incoming MailRule in a fixed order: the flags
 * and strings first, then the mailbox and project links, then the maintainer, and last the nested
 * from-policy. The policy is built by wrapping this rule's own entity as a FromPolicy, so it
 * shares that entity's state. Reading and updating are gated by the same check on the parent
 * mailbox and the project.
 */
package jetbrains.youtrack.mailbox.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.update
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.parent_many_wrapper
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.mailbox.persistence.XdMailboxRule

open class MailRule : DatabaseEntity() {
    override val xdEntity: XdMailboxRule by entityDelegate()

    var disabled by boolean();
    /**
     * The mailbox is the parent on the many side of Mailbox::rules, so it may be null until the
     * rule is attached.
     */
    var mailbox: Mailbox? by nullableDelegate { parent_many_wrapper(Mailbox::class.java, Mailbox::rules) }
    var project by directed(Project::class.java)
    var maintainer by directed(User::class.java)
    var folder by string()
    var to by string()
    var doNotDiscardBracketsContents by boolean()
    var filterAutoReplies by boolean()
    var filterByRegexes by boolean()
    var applyFilterToBody by boolean()
    var autoReplyRegexes by string()
    var newIssueCommand by string()
    var newCommentCommand by string()
    var starRecipients by boolean()
    var deleteAfterFetch by boolean()
    var originalTimestamps by boolean()
    var plainTextDescription by boolean()

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        listOf(
                MailRule::disabled,
                MailRule::folder,
                MailRule::to,
                MailRule::doNotDiscardBracketsContents,
                MailRule::filterAutoReplies,
                MailRule::filterByRegexes,
                MailRule::applyFilterToBody,
                MailRule::autoReplyRegexes,
                MailRule::newIssueCommand,
                MailRule::newCommentCommand,
                MailRule::starRecipients,
                MailRule::deleteAfterFetch,
                MailRule::originalTimestamps,
                MailRule::plainTextDescription
        ).forEach {
            apply(that, it)
        }
        applyLink(that, MailRule::mailbox)
        applyLink(that, MailRule::project)
        // The incoming maintainer is passed through find instead of being taken as sent, and the
        // !! makes a missing maintainer throw here.
        apply(that, MailRule::maintainer) { it.maintainer!!.find() }
        // policy has no setter, so it is merged into the existing wrapped view with update rather
        // than assigned with apply.
        update(that, MailRule::policy)
    }

    open val policy: FromPolicy
        get() = XodusDatabase.wrap(FromPolicy::class.java, entity)

    /**
     * Both !! calls throw NullPointerException when the rule has no mailbox or project, instead of
     * returning false.
     */
    open override fun canAccess(): Boolean {
        return mailbox!!.canAccess() && project!!.canUpdate()
    }

    open override fun canUpdate(): Boolean {
        return mailbox!!.canAccess() && project!!.canUpdate()
    }
}
