package jetbrains.youtrack.mailbox.persistence

/**
 * Sets up the POP constant: the JavaMail store protocol "pop3" and its default port 110.
 */
internal object XdMailProtocolCompanionPOPClosure2 : (XdMailProtocol) -> Unit {
    override fun invoke(protocol: XdMailProtocol) {
        protocol.protocolName = "pop3"
        protocol.defaultPort = 110
    }
}
