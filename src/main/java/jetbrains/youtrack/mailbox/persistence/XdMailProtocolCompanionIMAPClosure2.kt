package jetbrains.youtrack.mailbox.persistence

/**
 * Sets up the IMAP constant: the JavaMail store protocol "imap" and its default port 143.
 */
internal object XdMailProtocolCompanionIMAPClosure2 : (XdMailProtocol) -> Unit {
    override fun invoke(protocol: XdMailProtocol) {
        protocol.protocolName = "imap"
        protocol.defaultPort = 143
    }
}
