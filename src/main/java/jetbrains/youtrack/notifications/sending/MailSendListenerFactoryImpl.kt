/*
 * Creates mail send listeners that capture the bean container of the scope current at creation.
 * Both error and ok run the base adapter handling and then the caller's callback inside
 * transactionalInScope.
 */
package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.api.notifications.MailSendListenerAdapter
import jetbrains.youtrack.api.notifications.MailSendListenerFactory
import jetbrains.youtrack.api.notifications.MessageSendListener
import jetbrains.youtrack.api.webr.ContainerAware
import org.springframework.stereotype.Service
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

/**
 * Mail send listeners that run their callbacks in a transaction of the scope that created them, after the
 * base handling (as the Jabber listeners do).
 */
@Service("mailSendListenerFactory")
class MailSendListenerFactoryImpl : MailSendListenerFactory {
    override fun createContainerAwareListener(onSuccess: (Array<String>, String) -> Unit, onError: (Exception) -> Unit): MessageSendListener {
        return object : MailSendListenerAdapter(), ContainerAware {
            /**
             * The container is captured once, when the listener is made; the callbacks use it and
             * not whichever scope is current when they run.
             */
            override val container: BeanContainer = WebLocalScope.getContainer()

            override fun error(exception: Exception) {
                // The base error handling runs before onError, and both share one transaction.
                transactionalInScope {
                    super.error(exception)
                    onError(exception)
                }
            }

            /**
             * onSuccess receives the recipients and message id only after super.ok has handled
             * them, in the same transaction.
             */
            override fun ok(recipients: Array<String>, messageId: String) {
                transactionalInScope {
                    super.ok(recipients, messageId)
                    onSuccess(recipients, messageId)
                }
            }
        }
    }
}
