package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.withCurrentScope
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.webr.DnqUtils
import kotlin.concurrent.thread
import kotlinx.dnq.query.asSequence
import mu.KLogging

/**
 * Removes the stored events about the auth modules (their changes hold the modules' settings), on a thread of its
 * own once the migrations have run, and then calls back. Which events are the auth events is a reading of the name.
 */
object ClearAuthEvents : KLogging() {
    fun start(onDone: () -> Unit) {
        thread(name = "ClearAuthEvents", isDaemon = true, block = withCurrentScope {
            try {
                val cleared = legacyTransactional {
                    XdEvent.all().asSequence().filter { DnqUtils.isTypeOf(it.entityType, XdAuthModule.entityType) }
                        .toList().onEach { it.delete() }.size
                }
                logger.info { "Auth events cleared: $cleared" }
                onDone()
            } catch (e: Exception) {
                logger.error(e) { "Auth events are not cleared" }
            }
        })
    }
}
