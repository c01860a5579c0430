/*
 * Persistent mail server account. It holds the connection settings, the rules that own it as
 * parent, the links to seen messages and the outcome of the last fetch. url and debugString are
 * built from the settings for logging. The updateStatus methods write the status fields and log
 * through the companion's logger.
 */
package jetbrains.youtrack.mailbox.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.ssl.XdStorageEntry
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import mu.KLoggable
import mu.KLogger
import jetbrains.youtrack.core.l10n.LocalizationObject

/**
 * A mail server account that the mail rules fetch messages from. status and statusError tell how
 * the last fetch went; lastFetchStart and lastFetchFinish are epoch milliseconds (0 for never).
 */
class XdMailbox(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdMailbox>("Mailbox", LegacyStoreContainer), KLoggable {
        override val logger: KLogger = logger()

        /**
         * The largest connection and socket timeout, in seconds, that a mailbox may have.
         */
        const val maxTimeout: Int = 60
    }

    var host by xdRequiredStringProp()
    var login by xdRequiredStringProp()
    var password by xdStringProp()
    /**
     * A port of 0 or less is left out of url, so the protocol's default port applies there.
     */
    var port by xdIntProp()
    var protocol: XdMailProtocol by xdLink1(XdMailProtocol)
    var exchangeCompatibilityMode by xdBooleanProp()
    /**
     * Deleting the stored key clears this link instead of blocking the delete.
     */
    var sslKey: XdStorageEntry? by xdLink0_1(XdStorageEntry, onTargetDelete = OnDeletePolicy.CLEAR)
    var socketTimeOut by xdIntProp()
    var connectionTimeOut by xdIntProp()

    /**
     * Rules are children of the mailbox: each rule's mailbox link is their parent side.
     */
    val rules: XdMutableQuery<XdMailboxRule> by xdChildren0_N(XdMailboxRule::mailbox)

    /**
     * Deleting the mailbox deletes its seen messages; deleting a seen message just drops it from
     * this set.
     */
    val seenMessages: XdMutableQuery<XdSeenMessage> by xdLink0_N(XdSeenMessage, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    var status by xdStringProp()
    var statusError by xdStringProp()
    var lastFetchStart by xdLongProp()
    var lastFetchFinish by xdLongProp()

    val url: String
        get() = "${protocol.protocolName}://$login@$host" + if (port > 0) ":$port" else ""

    /**
     * Prefix of the log lines about this mailbox.
     */
    val debugString: String
        get() = "[Mailbox $url] "

    /**
     * All rules are loaded, then the disabled ones are filtered out in memory.
     */
    fun getActiveRules(): List<XdMailboxRule> = rules.asSequence().filter { !it.disabled }.toList()

    fun updateStatus(status: LocalizationObject, e: Throwable? = null) = updateStatus(status.getLocalizedMessage(), e)

    /**
     * The status is always stored but logged only when an exception comes with it; statusError is
     * left as it was.
     */
    fun updateStatus(status: String, e: Throwable? = null) {
        this.status = status
        if (e != null) {
            logger.error(e) { debugString + status }
        }
    }

    fun updateStatusError(error: LocalizationObject, e: Throwable? = null) = updateStatusError(error.getLocalizedMessage(), e)

    /**
     * Errors are always logged, at error level with an exception and at warn level without one.
     */
    fun updateStatusError(error: String, e: Throwable? = null) {
        this.statusError = error
        if (e != null) {
            logger.error(e) { debugString + error }
        } else {
            logger.warn { debugString + error }
        }
    }
}
