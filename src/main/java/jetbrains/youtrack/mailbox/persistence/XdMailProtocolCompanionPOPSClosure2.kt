package jetbrains.youtrack.mailbox.persistence

/**
 * Sets up the POPS constant: the JavaMail store protocol "pop3s" and its default port 995.
 */
internal object XdMailProtocolCompanionPOPSClosure2 : (XdMailProtocol) -> Unit {
    override fun invoke(protocol: XdMailProtocol) {
        protocol.protocolName = "pop3s"
        protocol.defaultPort = 995
    }
}
