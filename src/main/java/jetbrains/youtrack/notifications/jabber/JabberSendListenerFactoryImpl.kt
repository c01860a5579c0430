/*
 * Builds Jabber send listeners that pass delivery results on to optional caller callbacks. Each
 * listener keeps the bean container that was current when newListener ran. Both ok and error run
 * inside transactionalInScope: the adapter's own handling runs first, then the callback.
 */
package jetbrains.youtrack.notifications.jabber

import jetbrains.youtrack.api.notifications.MessageSendListener
import jetbrains.youtrack.api.notifications.jabber.JabberSendListenerFactory
import jetbrains.youtrack.api.webr.ContainerAware
import org.springframework.stereotype.Service
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@Service("jabberSendListenerFactory")
class JabberSendListenerFactoryImpl : JabberSendListenerFactory {

    override fun newListener(onSuccess: ((Array<String>) -> Unit)?,
                             onError: ((exception: Exception) -> Unit)?): MessageSendListener {
        return object : JabberSendListenerAdapter(), ContainerAware {
            /**
             * This is set once, when the listener object is built, so later results use the
             * container of the creating scope.
             */
            override val container: BeanContainer = WebLocalScope.getContainer()

            override fun error(exception: Exception) {
                transactionalInScope {
                    super.error(exception)
                    // A null onError skips the callback, but the adapter's handling still runs.
                    onError?.invoke(exception)
                }
            }

            override fun ok(recipients: Array<String>, messageId: String) {
                transactionalInScope {
                    super.ok(recipients, messageId)
                    onSuccess?.invoke(recipients)
                }
            }
        }
    }
}
