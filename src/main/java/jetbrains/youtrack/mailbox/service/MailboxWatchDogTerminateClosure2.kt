package jetbrains.youtrack.mailbox.service

/** Log message when closing a hanged mailbox store failed. */
internal object MailboxWatchDogTerminateClosure2 : () -> Any? {
    override fun invoke(): Any? = "Failed to terminate hanged mailbox store"
}
