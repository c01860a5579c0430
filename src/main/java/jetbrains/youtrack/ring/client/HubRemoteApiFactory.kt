/*
 * Builds one RingAPI that wraps a remote Hub API client, and records its startup progress in
 * hubApiStatus. The first createRemoteApi call constructs Api, whose init runs
 * invalidateAllCaches. That step creates the delegate inside a read-only transaction, resyncs it,
 * wraps its permission cache, and attaches one event listener per DAO plus the configured
 * permission listeners. Most RingAPI members then forward to the current delegate.
 * permissionListeners and aggregatingPermissionChangeListener are read during construction, so
 * they must be set before the first createRemoteApi call.
 */
package jetbrains.youtrack.ring.client

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import jetbrains.jetpass.client.accounts.BaseAccountsClient
import jetbrains.jetpass.client.resource.RequestValidator
import jetbrains.jetpass.dao.api.permissionCache.PermissionCacheListener
import jetbrains.jetpass.dao.remote.api.RemoteAPI
import jetbrains.youtrack.api.ring.RingAPI
import jetbrains.youtrack.core.legacy.transactionalReadonly
import jetbrains.youtrack.ring.cache.HubPermissionQueryCache
import jetbrains.youtrack.ring.listeners.hub.AggregatingPermissionChangeListener
import jetbrains.youtrack.ring.listeners.hub.CustomAttributePrototypeHubEventListener
import jetbrains.youtrack.ring.listeners.hub.KeyStoreHubEventListener
import jetbrains.youtrack.ring.listeners.hub.OrganizationHubEventListener
import jetbrains.youtrack.ring.listeners.hub.ProjectHubEventListener
import jetbrains.youtrack.ring.listeners.hub.ProjectTeamHubEventListener
import jetbrains.youtrack.ring.listeners.hub.ResourceHubEventListener
import jetbrains.youtrack.ring.listeners.hub.RoleHubEventListener
import jetbrains.youtrack.ring.listeners.hub.ServiceHubEventListener
import jetbrains.youtrack.ring.listeners.hub.SettingsHubEventListener
import jetbrains.youtrack.ring.listeners.hub.TrustedCertificateHubEventListener
import jetbrains.youtrack.ring.listeners.hub.UserGroupHubEventListener
import jetbrains.youtrack.ring.listeners.hub.UserHubEventListener

import mu.KLogging

class HubRemoteApiFactory {
    companion object : KLogging()

    @Suppress("MemberVisibilityCanPrivate")
    inner class Api : RingAPI {
        /**
         * Volatile so a delegate replaced by a later invalidateAllCaches call is visible to
         * threads reading the DAO getters.
         */
        @Volatile
        lateinit var delegate: RemoteAPI

        @Volatile
        private lateinit var permissionQueryCache: HubPermissionQueryCache

        init {
            invalidateAllCaches()
        }

        fun invalidateAllCaches() {
            logger.debug("Hub remove api client init started")

            // Holds the value published in finally. It starts as the previous status, so a failure
            // before the transaction body assigns it restores that status.
            var status = hubApiStatus.get()

            hubApiStatus.set(RemoteApiStatus.INITIALIZING)

            try {

                transactionalReadonly {
                    val clients = hubClientFactory.clients
                    if (clients != null && clients.connectionTestResult.isSuccessful) {
                        // Assigned before the client is created, so any exception between here and
                        // the final assignment leaves INCOMPATIBLE_SERVER_DETECTED as the
                        // published status.
                        status = RemoteApiStatus.INCOMPATIBLE_SERVER_DETECTED
                        delegate = RemoteAPI.create(clients.accountsClientForApi, 3000)
                        logger.info("Syncing Hub events...")
                    } else {
                        status = RemoteApiStatus.FAILED_TO_START
                        // Thrown inside the transaction. The finally block still publishes
                        // FAILED_TO_START, and during construction the exception propagates out of
                        // createRemoteApi.
                        throw IllegalStateException("Cannot create Hub remote API client: no suitable Hub client found")
                    }
                }

                delegate.resyncAll()

                logger.debug("Setting up Hub event listeners...")

                // Rebuilt from the new delegate's cache on every call, so permissionCache always
                // wraps the current delegate.
                permissionQueryCache = HubPermissionQueryCache(delegate.permissionCache)

                // Listeners are attached to whichever delegate was just created. Nothing here
                // detaches listeners from a delegate replaced by an earlier call.
                delegate.serviceDAO.addListener(ServiceHubEventListener())
                delegate.userGroupDAO.addListener(UserGroupHubEventListener())
                delegate.userDAO.addListener(UserHubEventListener())
                delegate.resourceDAO.addListener(ResourceHubEventListener())
                delegate.projectDAO.addListener(ProjectHubEventListener())
                delegate.projectTeamDAO.addListener(ProjectTeamHubEventListener())
                delegate.organizationDAO.addListener(OrganizationHubEventListener())
                delegate.roleDAO.addListener(RoleHubEventListener())
                delegate.settingsDAO.addListener(SettingsHubEventListener())
                delegate.keyStoreDAO.addListener(KeyStoreHubEventListener())
                delegate.certificateDAO.addListener(TrustedCertificateHubEventListener())
                delegate.profileAttributePrototypeDAO.addListener(CustomAttributePrototypeHubEventListener())

                permissionListeners.forEach {
                    delegate.permissionCache.addListener(it)
                }
                aggregatingPermissionChangeListener.install(delegate)

                status = RemoteApiStatus.UP_AND_RUNNING
                logger.info("Hub event listeners up and running")
            } finally {
                // Runs on both success and failure, so hubApiStatus never stays at INITIALIZING
                // once this method returns.
                hubApiStatus.set(status)
            }
        }

        override val eventDAO get() = delegate.eventDAO
        override val serviceDAO get() = delegate.serviceDAO
        override val resourceDAO get() = delegate.resourceDAO
        override val projectRoleDAO get() = delegate.projectRoleDAO
        override val permissionDAO get() = delegate.permissionDAO
        override val roleDAO get() = delegate.roleDAO
        override val userDAO get() = delegate.userDAO
        override val projectDAO get() = delegate.projectDAO
        override val userGroupDAO get() = delegate.userGroupDAO
        override val userDetailsDAO get() = delegate.userDetailsDAO
        override val authModuleDAO get() = delegate.authModuleDAO
        override val settingsDAO get() = delegate.settingsDAO
        override val keyStoreDAO get() = delegate.keyStoreDAO
        override val certificateDAO get() = delegate.certificateDAO
        override val metricsDAO get() = delegate.metricsDAO
        override val widgetDAO get() = delegate.widgetDAO
        /**
         * Returns the wrapper built in invalidateAllCaches rather than delegate.permissionCache.
         * Before the first successful run it throws because the lateinit field is unset.
         */
        override val permissionCache: HubPermissionQueryCache get() = permissionQueryCache
        override val projectTeamDAO get() = delegate.projectTeamDAO
        override val dashboardDAO get() = delegate.dashboardDAO
        override val organizationDAO get() = delegate.organizationDAO
        override val organizationRoleDAO get() = delegate.organizationRoleDAO
        override val profileAttributePrototypeDAO get() = delegate.profileAttributePrototypeDAO

        /**
         * Read from hubClient rather than from the delegate, so it does not depend on
         * invalidateAllCaches having succeeded.
         */
        override val ringClient: BaseAccountsClient get() = hubClient.accountsClient

        fun syncNow() {
            delegate.syncNow()
        }

        val requestValidator: RequestValidator
            get() = delegate.requestValidator

        val eventSyncChecker: Runnable get() = delegate.syncChecker
    }

    /**
     * Copied onto each new delegate's permission cache, so changing the list later affects only
     * delegates created afterwards.
     */
    var permissionListeners: List<PermissionCacheListener> = emptyList()

    lateinit var aggregatingPermissionChangeListener: AggregatingPermissionChangeListener

    /**
     * Kotlin's default lazy does not cache an exception thrown by its initializer, so after a
     * failed construction the next createRemoteApi call tries again.
     */
    private val apiWrapper: Api by lazy { Api() }

    private val lock = ReentrantLock()

    /**
     * Returns the same Api instance on every call. A RuntimeException from construction, including
     * an unset lateinit listener field, marks the status FAILED_TO_START before being rethrown.
     * The lock keeps that status update ordered with concurrent callers.
     */
    fun createRemoteApi(): RingAPI {
        lock.withLock {
            try {
                return apiWrapper
            } catch (e: RuntimeException) {
                hubApiStatus.set(RemoteApiStatus.FAILED_TO_START)
                throw e
            }
        }
    }
}
