/*
 * Abstract base for mailbox failure notification cases: subclasses supply only a name and
 * localization ids, while this class fixes the header, the extra templates and that the case
 * cannot be customized. The header and footer descriptors are injected by qualifier after
 * construction, so requiresTemplates works only on an instance Spring has wired.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationHeader
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import jetbrains.youtrack.mailbox.Localization
import jetbrains.youtrack.notifications.sending.NotificationHeaderImpl
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier

public abstract class MailboxFailureNotificationCase(name: String, l10nTitleId: String, l10nDescriptionId: String) : AbstractNotificationCase(name, l10nTitleId, l10nDescriptionId) {

    companion object {

        public const val TEST_EMAIL: String = "test@youtrack.com"
        /**
         * One header object is shared by every failure case; its text is read through Localization
         * on each getValue call rather than fixed when the object is created.
         */
        public val FAILURE_HEADER: NotificationHeader = object : NotificationHeaderImpl("MB_MF") {
            override fun getValue(): String {
                return Localization.mailboxFailure()
            }
        }

    }

    @Qualifier("mailboxFailureHeaderTemplate")
    @Autowired
    private lateinit var mailboxFailureHeaderTemplate: NotificationTemplateDescriptor

    @Qualifier("mailboxFailureFooterTemplate")
    @Autowired
    private lateinit var mailboxFailureFooterTemplate: NotificationTemplateDescriptor

    override val customizable: Boolean get() {
        return false
    }

    /**
     * Email and Jabber bodies get the header template and then the footer template, in that order;
     * every other component type needs no extra templates.
     */
    override fun requiresTemplates(`type`: NotificationComponentType): List<NotificationTemplateDescriptor> {
        when (`type`) {
            NotificationComponentType.EMAIL_BODY, NotificationComponentType.JABBER_BODY ->
                return listOf(mailboxFailureHeaderTemplate,
                        mailboxFailureFooterTemplate)
            else ->
                return emptyList()
        }

    }

    override val header: NotificationHeader get() {
        return FAILURE_HEADER
    }

}
