/*
 * Opens JavaMail stores for one persisted mailbox. getStore checks that the host is allowed,
 * builds session properties (timeouts, compression, STARTTLS, an SSL socket factory from the
 * mailbox's key, optional auth limits), creates the store and registers it with the mailbox
 * watchdog. check and open then connect it with the mailbox credentials and close it in a finally
 * block through closeSafe. check runs on a background executor and reports through callbacks,
 * while open runs on the caller's thread and hands the connected store to a block.
 */
package jetbrains.youtrack.mailbox

import java.util.Properties

import javax.mail.MessagingException
import javax.mail.Session
import javax.mail.Store

import jetbrains.charisma.persistent.quartzThreadExecutor
import jetbrains.youtrack.core.ssl.SSLContextFactory
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.mailbox.persistence.XdMailbox
import jetbrains.youtrack.mailbox.service.mailboxWatchDog
import jetbrains.youtrack.service.ConnectionToRemoteHostNotAllowedException
import jetbrains.youtrack.service.OutboundConnectionManager
import jetbrains.springframework.configuration.runtime.ServiceLocator

import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

import mu.KLogging

class MailboxConnection(private val mailbox: XdMailbox) {

    /**
     * A port of zero or below counts as unset, so the protocol's default port is used.
     */
    private val port: Int
        get() = if (mailbox.port > 0) mailbox.port else mailbox.protocol.defaultPort

    // Falls back to the password stored on a mailbox with the same host and login
    private val password: String?
        get() = mailbox.password ?: XdMailbox.query(XdMailbox::host eq mailbox.host and (XdMailbox::login eq mailbox.login))
            .firstOrNull()?.password

    /**
     * Returns at once; the outcome arrives later through onSuccess or onError on the executor
     * thread, and an exception thrown by onSuccess is also caught and passed to onError.
     */
    fun check(onSuccess: () -> Unit, onError: (Exception) -> Unit) {
        // All mailbox fields and the password lookup are read here on the calling thread, so the
        // executor task below uses only these local copies.
        val protocol = mailbox.protocol.protocolName
        val connectionTimeout = mailbox.connectionTimeOut
        val socketTimeout = mailbox.socketTimeOut
        val sslKey = mailbox.sslKey
        val exchangeCompatibilityMode = mailbox.exchangeCompatibilityMode
        val host = mailbox.host
        val port = port
        val login = mailbox.login
        val password = password

        quartzThreadExecutor.execute {
            var store: Store? = null
            try {
                store = getStore(host, protocol, connectionTimeout, socketTimeout, sslKey, exchangeCompatibilityMode)
                store.connect(host, port, login, password)
                onSuccess()
            } catch (e: Exception) {
                // A null exception message matches none of the certificate texts below, so the
                // original exception is passed on unchanged.
                logger.info("Mailbox connection check failed: ${e.message}")
                logger.debug("", e)
                // Certificate trust failures are reported with a localized message
                onError(
                    if (
                        e.message?.contains("PKIX path building failed") == true ||
                        e.message?.contains("the trustAnchors parameter must be non-empty") == true ||
                        e.message?.contains("the delegates checked the chain successfully") == true
                    )
                        MessagingException(Localization.connectionCertificateUntrusted(), e)
                    else e
                )
            } finally {
                store?.let { closeSafe(it) }
            }
        }
    }

    /**
     * Runs on the caller's thread, and exceptions from the host check, connect or process reach
     * the caller. The store is closed as soon as process returns, so process must not keep it.
     */
    fun open(process: (store: Store) -> Unit) {
        var store: Store? = null
        try {
            store = getStore(mailbox.host, mailbox.protocol.protocolName, mailbox.connectionTimeOut, mailbox.socketTimeOut, mailbox.sslKey, mailbox.exchangeCompatibilityMode)
            store.connect(mailbox.host, port, mailbox.login, password)
            process(store)
        } finally {
            store?.let { closeSafe(it) }
        }
    }

    /**
     * Only MessagingException is logged and swallowed; any other exception from close propagates.
     */
    private fun closeSafe(store: Store) {
        try {
            store.close()
        } catch (e: MessagingException) {
            logger.error("${mailbox.debugString} Can't close store", e)
        }
    }

    private fun getStore(
        host: String,
        protocol: String,
        connectionTimeout: Int,
        socketTimeout: Int,
        sslKey: XdStorageEntry?,
        exchangeCompatibilityMode: Boolean
    ): Store {
        // The bean name is the class's simple name with its first letter lowercased:
        // "OutboundConnectionManager" becomes "outboundConnectionManager".
        val outboundConnectionManager = ServiceLocator.getBean(
            OutboundConnectionManager::class.java.simpleName.replaceFirstChar {
                it.lowercase()
            }
        ) as OutboundConnectionManager
        // Runs before any session or socket factory is built, so a disallowed host fails without
        // network activity.
        if (!outboundConnectionManager.isConnectionAllowed(host)) {
            throw ConnectionToRemoteHostNotAllowedException("Connection to $host is not allowed.")
        }

        // System properties serve only as defaults; every key put below overrides them for this
        // session alone.
        val properties = Properties(System.getProperties())
        // Timeouts are stored in seconds and converted to milliseconds, e.g. 30 becomes "30000";
        // keys take the protocol name, as in "mail.imaps.connectiontimeout".
        properties.put("mail.$protocol.connectiontimeout", (connectionTimeout * 1000).toString())
        properties.put("mail.$protocol.timeout", (socketTimeout * 1000).toString())
        properties.put("mail.$protocol.compress.enable", true)
        properties.put("mail.$protocol.starttls.enable", true)
        val sslContextFactory = ServiceLocator.getBean("sslContextFactory") as SSLContextFactory
        val socketFactory = sslContextFactory.createContext(sslKey).socketFactory
        properties.put("mail.$protocol.ssl.socketFactory", socketFactory)
        // Turns off the PLAIN, NTLM and GSSAPI SASL mechanisms, leaving the protocol's other login
        // methods.
        if (exchangeCompatibilityMode) {
            properties.put("mail.$protocol.auth.plain.disable", true)
            properties.put("mail.$protocol.auth.ntlm.disable", true)
            properties.put("mail.$protocol.auth.gssapi.disable", true)
        }
        // Sets the fetch block size to 4194304 bytes (4 MiB).
        properties.put("mail.$protocol.fetchsize", 4194304)
        properties.put("mail.mime.charset", "utf-8")

        val session = Session.getInstance(properties, null)
        val store = session.getStore(protocol)
        // The store is registered with the watchdog before either caller connects it.
        mailboxWatchDog.watchFor(store, mailbox)
        return store
    }

    companion object : KLogging()
}
