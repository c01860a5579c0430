/*
 * Keeps a registry of open mail stores and closes any whose mailbox is being canceled or whose
 * connection has stayed open past a configurable timeout. watchFor records each store with its
 * start time, mailbox and the caller's servlet context, and adds a listener that drops the entry
 * once the store closes. One thread, shared through the companion, runs the check repeatedly on a
 * fixed delay. The map is concurrent because registration, close events and the checker run on
 * different threads.
 */
package jetbrains.youtrack.mailbox.service

import com.sun.mail.pop3.close

import java.util.Date
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import javax.annotation.PostConstruct
import javax.mail.Store
import javax.mail.event.ConnectionAdapter
import javax.mail.event.ConnectionEvent
import javax.servlet.ServletContext

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.mailbox.fetch.MailboxLifecycle
import jetbrains.youtrack.mailbox.persistence.XdMailbox

import mu.KLogging

import org.apache.log4j.MDC
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

import webr.framework.controller.WebLocalScope

@LocalScoped
@Component
open class MailboxWatchDog {

    companion object : KLogging() {
        private const val HANGED_CONNECTION_TIMEOUT = "jetbrains.youtrack.mailbox.watchdog.timeout"
        private val executor: ScheduledExecutorService by lazy { Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "Mailbox Watchdog") } }
    }

    private val mailboxes = ConcurrentHashMap<Store, WatchdogContext>()

    @Autowired
    private lateinit var mailboxLifecycle: MailboxLifecycle

    /**
     * Read on every check, so configuration changes take effect without a restart; the value is in
     * milliseconds, defaulting to 600000.
     */
    private val hangedConnectionTimeout: Long
        get() {
            val parameter = ConfigurationParameter.getParameter(HANGED_CONNECTION_TIMEOUT)
            return parameter?.toLong() ?: TimeUnit.MINUTES.toMillis(10)
        }

    @PostConstruct
    open fun init() {
        // The initial delay is a random 0 to 119 seconds, then 120 seconds pass between the end of
        // one run and the start of the next.
        executor.scheduleWithFixedDelay(::checkStoresToClose, Random().nextInt(120).toLong(), 120, TimeUnit.SECONDS)
    }

    fun watchFor(store: Store, mailbox: XdMailbox) {
        // Captured here because the checker thread needs it later to restore the logging context.
        val servletContext = WebLocalScope.getContainer().context

        val startTime = System.currentTimeMillis()
        val context = WatchdogContext(startTime, mailbox, servletContext)

        // A repeated registration of the same store replaces its entry and restarts its timer.
        mailboxes.put(store, context)
        store.addConnectionListener(object : ConnectionAdapter() {
            override fun closed(e: ConnectionEvent) {
                try {
                    unwatch(e.source as Store)
                } catch (e: Throwable) {
                    logger.error("Exception in store connection listener", e)
                }
            }
        })
    }

    private fun unwatch(store: Store) {
        mailboxes.remove(store)
    }

    private fun checkStoresToClose() {
        val time = System.currentTimeMillis()
        for ((store, entry) in mailboxes) {
            val startTime = entry.startTime
            try {
                // Set per entry so log lines carry that mailbox's context and domain, and removed
                // in finally so the next entry does not inherit them.
                MDC.put(WebLocalScope.MDC_SERVLET_CONTEXT_KEY, entry.context)
                MDC.put("domain", entry.context.getInitParameter("domain"))
                if (mailboxLifecycle.isCanceling(entry.mailbox)) {
                    terminate(store)
                }
                // E.g. with a start of 12:00:00 and the default timeout, a check at 12:10:01 sees
                // 601000 ms elapsed and terminates.
                if (time - startTime > hangedConnectionTimeout) {
                    logger.warn("Found hanged mailbox store with start time : " + Date(startTime))
                    terminate(store)
                }
            } catch (e: Throwable) {
                logger.error("Exception while checking mailbox store", e)
            } finally {
                MDC.remove(WebLocalScope.MDC_SERVLET_CONTEXT_KEY)
                MDC.remove("domain")
            }
        }
    }

    private fun terminate(store: Store) {
        try {
            // The entry is removed before closing, so it is no longer checked even if closing
            // throws.
            mailboxes.remove(store)
            close(store)
            logger.warn(MailboxWatchDogTerminateClosure)
        } catch (e: Throwable) {
            logger.warn(e, MailboxWatchDogTerminateClosure2)
        }
    }

    data class WatchdogContext(val startTime: Long, val mailbox: XdMailbox, val context: ServletContext)
}
