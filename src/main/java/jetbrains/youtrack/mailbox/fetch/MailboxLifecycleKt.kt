/*
 * Runs job only if this mailbox isn't already fetching, and releases the mark even when job
 * throws.
 */
@file:JvmName("MailboxLifecycleKt")

package jetbrains.youtrack.mailbox.fetch

import jetbrains.youtrack.mailbox.persistence.XdMailbox

inline fun XdMailbox.fetchLock(job: () -> Unit) {
    if (mailboxLifecycle.startIfNotRunning(this)) {
        try {
            job()
        } finally {
            mailboxLifecycle.finish(this)
        }
    }
}
