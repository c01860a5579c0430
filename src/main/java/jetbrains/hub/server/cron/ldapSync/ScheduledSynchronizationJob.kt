package jetbrains.hub.server.cron.ldapSync

import javax.servlet.ServletContext

import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.hub.server.cron.CronJobLifecycle
import jetbrains.hub.server.cron.HubScheduler
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.dnq.legacyTransactional
import kotlinx.dnq.query.toList

import mu.KLogging

/**
 * Synchronizes the users of each enabled LDAP module with the directory at the interval of the
 * module (shifted to a random minute); modules whose interval is off, or without a bind account,
 * get no job.
 */
object ScheduledSynchronizationJob : CronJobLifecycle, KLogging() {
    private const val NAME = "LdapSync-"

    private val scheduled = mutableMapOf<ServletContext, List<String>>()

    override fun schedule(scheduler: HubScheduler, context: ServletContext) {
        val crons = legacyTransactional { _ ->
            XdLdapAuthModule.all().toList().filter { !it.disabled && it.useBindUser }.map { it.uuid to it.syncInterval.getCronWithShift() }
        }.filter { (_, cron) -> cron.isNotBlank() }
        crons.forEach { (id, cron) ->
            scheduler.schedule(NAME + id, cron, context) {
                legacyTransactional { _ ->
                    XdLdapAuthModule.resolve(id)?.takeIf { !it.disabled }?.scheduleSynchronization(Priority.normal)
                }
            }
        }
        synchronized(scheduled) { scheduled[context] = crons.map { NAME + it.first } }
    }

    override fun unschedule(scheduler: HubScheduler, context: ServletContext) {
        synchronized(scheduled) { scheduled.remove(context) }?.forEach { scheduler.unschedule(it, context) }
    }
}
