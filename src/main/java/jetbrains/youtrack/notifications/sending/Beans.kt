/*
 * Exposes the notification services as top-level read-only properties. Each getter looks up a
 * Spring bean by name through ServiceLocator and casts it to the declared type. Nothing is cached,
 * so every read repeats the lookup. A bean registered under a different type makes the cast fail
 * with ClassCastException at that read.
 */
package jetbrains.youtrack.notifications.sending

import java.util.concurrent.atomic.AtomicLong
import jetbrains.charisma.plugin.IPlainTextUtil
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.MailSendListenerFactory
import jetbrains.youtrack.api.notifications.MailingService
import jetbrains.youtrack.api.notifications.MessageIdUtils
import jetbrains.youtrack.api.notifications.NotificationSettingsRestorer
import jetbrains.youtrack.api.notifications.jabber.JabberSendListenerFactory
import jetbrains.youtrack.api.notifications.jabber.YoutrackJabberService
import org.springframework.mail.javamail.JavaMailSenderImpl

/**
 * The string must match the bean name in the Spring context exactly, because the lookup is by name
 * only.
 */
val mailingService: MailingService
    get() = ServiceLocator.getBean("mailingService") as MailingService
val jabberService: YoutrackJabberService
    get() = ServiceLocator.getBean("jabberService") as YoutrackJabberService
val jabberMessageSendListenerPool: JabberMessageSendListenerPool
    get() = ServiceLocator.getBean("jabberMessageSendListenerPool") as JabberMessageSendListenerPool
/**
 * The declared type is the concrete JavaMailSenderImpl, not an interface, so the registered bean
 * must be that class or a subclass of it.
 */
val mailSender: JavaMailSenderImpl
    get() = ServiceLocator.getBean("mailSender") as JavaMailSenderImpl
val mailSendListenerFactory: MailSendListenerFactory
    get() = ServiceLocator.getBean("mailSendListenerFactory") as MailSendListenerFactory
val jabberSendListenerFactory: JabberSendListenerFactory
    get() = ServiceLocator.getBean("jabberSendListenerFactory") as JabberSendListenerFactory
val plainTextUtil: IPlainTextUtil
    get() = ServiceLocator.getBean("plainTextUtil") as IPlainTextUtil
val messageIdUtils: MessageIdUtils
    get() = ServiceLocator.getBean("messageIdUtils") as MessageIdUtils
    
/**
 * AtomicLong lets several sending threads increment the count without locking. The value lives in
 * the bean itself, because this getter returns whatever instance the locator holds.
 */
val failedEmailsCounter: AtomicLong
    get() {
        return ServiceLocator.getBean("failedEmailsCounter") as AtomicLong
    }

val notificationSettingsRestorer: NotificationSettingsRestorer
    get() = ServiceLocator.getBean("notificationSettingsRestorer") as NotificationSettingsRestorer
