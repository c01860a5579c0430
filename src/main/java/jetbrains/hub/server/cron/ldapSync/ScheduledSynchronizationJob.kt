package jetbrains.hub.server.cron.ldapSync

import javax.servlet.ServletContext

import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.hub.server.cron.CronJobLifecycle
import jetbrains.hub.server.cron.HubScheduler
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.dnq.legacyTransactional
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.listener.removeListener
import kotlinx.dnq.query.toList

import mu.KLogging

/**
 * Synchronizes the users of each enabled LDAP module with the directory at the interval of the
 * module (shifted to a random minute); modules whose interval is off, or without a bind account,
 * get no job. A module made or changed later is scheduled again through a listener of the modules.
 */
object ScheduledSynchronizationJob : CronJobLifecycle, KLogging() {
    private const val NAME = "LdapSync-"

    private val scheduled = mutableMapOf<ServletContext, List<String>>()
    private val listeners = mutableMapOf<ServletContext, XdEntityListener<XdLdapAuthModule>>()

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
        val names = crons.map { NAME + it.first }
        synchronized(scheduled) { scheduled.put(context, names) }?.minus(names)?.forEach { scheduler.unschedule(it, context) }
        synchronized(listeners) {
            listeners.getOrPut(context) {
                object : XdEntityListener<XdLdapAuthModule> {
                    override fun addedAsync(added: XdLdapAuthModule) = schedule(scheduler, context)
                    override fun updatedAsync(old: XdLdapAuthModule, current: XdLdapAuthModule) = schedule(scheduler, context)
                }.also { XdLdapAuthModule.entityStore.addListener(XdLdapAuthModule, it) }
            }
        }
    }

    override fun unschedule(scheduler: HubScheduler, context: ServletContext) {
        synchronized(listeners) { listeners.remove(context) }?.let { XdLdapAuthModule.entityStore.removeListener(XdLdapAuthModule, it) }
        synchronized(scheduled) { scheduled.remove(context) }?.forEach { scheduler.unschedule(it, context) }
    }
}
