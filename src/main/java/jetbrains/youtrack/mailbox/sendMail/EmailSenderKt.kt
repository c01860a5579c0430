/*
 * Looks up the EmailSender bean by name through the service locator on every access.
 */
@file:JvmName("EmailSenderKt")

package jetbrains.youtrack.mailbox.sendMail

import jetbrains.springframework.configuration.runtime.ServiceLocator

val emailSender: EmailSender
    get() = ServiceLocator.getBean("emailSender") as EmailSender
