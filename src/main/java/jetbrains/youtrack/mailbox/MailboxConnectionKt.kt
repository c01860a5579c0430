/*
 * Lets a mailbox open a connected store via MailboxConnection.
 */
@file:JvmName("MailboxConnectionKt")

package jetbrains.youtrack.mailbox

import javax.mail.Store

import jetbrains.youtrack.mailbox.persistence.XdMailbox

fun XdMailbox.openStore(process: (store: Store) -> Unit) = MailboxConnection(this@openStore).open(process)
