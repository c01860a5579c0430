package jetbrains.youtrack.mailbox.service

/** Log message after a hanged mailbox store was closed. */
internal object MailboxWatchDogTerminateClosure : () -> Any? {
    override fun invoke(): Any? = "Hanged mailbox store was terminated"
}
