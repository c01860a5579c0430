/*
 * Abstract base for mailbox success notification cases. It fixes a shared success header and
 * injects four template descriptors by qualifier for email and Jabber bodies. It also gives
 * subclasses fillWithTestData to build preview data. Subclasses call that helper from
 * extendWithTestData and then add their own values. The injected fields exist only once Spring has
 * wired the bean.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationHeader
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.mailbox.Localization
import jetbrains.youtrack.notifications.data.IssueEntitySnapshotAdapter
import jetbrains.youtrack.notifications.sending.NotificationHeaderImpl
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier

public abstract class MailboxSubmittedNotificationCase(name: String, l10nTitleId: String, l10nDescriptionId: String) : AbstractNotificationCase(name, l10nTitleId, l10nDescriptionId) {
    companion object {
        /**
         * Fixed preview password, so the password variable has a value without a real account.
         */
        private const val TEST_PASSWORD: String = "1234567890"

        /**
         * Like the failure header, this is a single shared object whose localized text is read on
         * each getValue call.
         */
        public val SUCCESS_HEADER: NotificationHeader = object : NotificationHeaderImpl("MB_MS") {
            override fun getValue(): String {
                return Localization.issueFromEmail()
            }
        }
    }

    @Qualifier("mailboxHelloTemplate")
    @Autowired
    private lateinit var mailboxHelloTemplate: NotificationTemplateDescriptor

    @Qualifier("mailboxNewAccountInfoTemplate")
    @Autowired
    private lateinit var mailboxNewAccountInfoTemplate: NotificationTemplateDescriptor

    @Qualifier("mailboxQuotedMessageTextTemplate")
    @Autowired
    private lateinit var mailboxQuotedMessageTextTemplate: NotificationTemplateDescriptor

    @Qualifier("mailboxRuleMaintainerTemplate")
    @Autowired
    private lateinit var mailboxRuleMaintainerTemplate: NotificationTemplateDescriptor

    /**
     * Email and Jabber bodies get the hello, new-account info, quoted message and rule maintainer
     * templates, in that order; other types get none.
     */
    override fun requiresTemplates(`type`: NotificationComponentType): List<NotificationTemplateDescriptor> {
        when (`type`) {
            NotificationComponentType.EMAIL_BODY, NotificationComponentType.JABBER_BODY ->
                return listOf(mailboxHelloTemplate,
                        mailboxNewAccountInfoTemplate,
                        mailboxQuotedMessageTextTemplate,
                        mailboxRuleMaintainerTemplate)
            else ->
                return emptyList()
        }
    }

    override val header: NotificationHeader get() {
        return SUCCESS_HEADER
    }

    /**
     * Uses the preview user as recipient, new user and rule maintainer alike. It wraps the issue
     * in an IssueEntitySnapshotAdapter and takes the quoted text from Localization, so a subclass
     * only adds its own extra values.
     */
    protected fun NotificationData.fillWithTestData(issue: XdIssue, to: XdUser) {
        set(recipientNotificationProperty, to.entity)
        set(issueNotificationProperty, IssueEntitySnapshotAdapter(issue))
        set(newUserNotificationProperty, to.entity)
        set(passwordNotificationProperty, TEST_PASSWORD)
        set(inReplyTextNotificationProperty, Localization.firstGeneratedMessageLine())
        set(ruleMaintainerNotificationProperty, to.entity)
    }
}
