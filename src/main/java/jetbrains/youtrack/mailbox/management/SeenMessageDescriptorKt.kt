/*
 * Converts a stored seen message into its descriptor value.
 */
@file:JvmName("SeenMessageDescriptorKt")

package jetbrains.youtrack.mailbox.management

import java.util.Date

import jetbrains.youtrack.mailbox.persistence.XdSeenMessage

/**
 * Date(Long) reads recieveDate as epoch milliseconds, and a missing issue or status gives null in
 * place of its readable id or presentation.
 */
fun XdSeenMessage.toDescriptor(): SeenMessageDescriptorImpl =
    SeenMessageDescriptorImpl(
        entityId.toString(),
        id,
        fromEmail,
        Date(recieveDate),
        issue?.idReadable,
        status?.presentation
    )
