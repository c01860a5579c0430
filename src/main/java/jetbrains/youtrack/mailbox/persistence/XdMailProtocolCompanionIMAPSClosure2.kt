package jetbrains.youtrack.mailbox.persistence

/**
 * Sets up the IMAPS constant: the JavaMail store protocol "imaps" and its default port 993.
 */
internal object XdMailProtocolCompanionIMAPSClosure2 : (XdMailProtocol) -> Unit {
    override fun invoke(protocol: XdMailProtocol) {
        protocol.protocolName = "imaps"
        protocol.defaultPort = 993
    }
}
