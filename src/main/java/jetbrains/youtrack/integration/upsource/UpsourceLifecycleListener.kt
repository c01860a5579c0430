/*
 * Reruns discovery of Upsource servers and projects whenever Hub projects change. On application
 * start it registers itself, inside a transaction, as a listener on the Hub project DAO. Each add,
 * remove or update event then asks the discovery service to run asynchronously.
 */
package jetbrains.youtrack.integration.upsource

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.dao.api.Listener
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.api.ring.RingAPI
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.integration.upsource.impl.UpsourceDiscoveryService
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class UpsourceLifecycleListener : AppLifecycleListener, Listener<Project> {

    /**
     * The Hub API is looked up on each access rather than injected.
     */
    private val ringAPI: RingAPI get() = ServiceLocator.getBean("ringApi") as RingAPI

    @Autowired
    lateinit var upsourceDiscoveryService: UpsourceDiscoveryService

    override fun start() {
        transactional {
            // Listen to Hub project changes only for an external, non-hosted Hub
            if (ringConfig.isEnabled && !ConfigurationUtil.isYoutrackHosted && !ringConfig.hasEmbeddedHub) {
                // Registration happens only here. If any of the three conditions fails, Hub
                // project events never trigger discovery through this class.
                ringAPI.projectDAO.addListener(this)
            }
        }
    }

    override fun added(event: Event) = triggerDiscovery()

    override fun removed(event: Event) = triggerDiscovery()

    override fun updated(event: Event) = triggerDiscovery()

    /**
     * The event contents are ignored, so every kind of project change starts the same discovery.
     */
    private fun triggerDiscovery() = upsourceDiscoveryService.discoverAsync()
}
