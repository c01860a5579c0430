package jetbrains.jetpass.dao.dnq.api.permissionCache

import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import javax.annotation.PreDestroy

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionCacheUpdater
import jetbrains.jetpass.dnq.TransientStoreSessionAdapter
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.webr.DnqUtils
import jetbrains.springframework.configuration.runtime.ServiceLocatorListener
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import mu.KLogging
import org.springframework.stereotype.Component
import webr.framework.controller.WebLocalScope

/**
 * One thread runs all scheduled tasks in order, so a slow task delays the rest.
 */
internal val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

/**
 * Keeps the service's permission cache current on the changes of its store: after each flush that changes a principal,
 * an assigned role, a role, a permission, a project or an organization, the changed users' handles are dropped and
 * the cache is marked dirty (the next query calculates anew), and a full calculation runs on the [scheduler]. It
 * listens to the store from the service locator's start on.
 */
@Component("permissionCacheUpdater")
class PermissionCacheUpdaterImpl : TransientStoreSessionAdapter(), PermissionCacheUpdater, ServiceLocatorListener {
    private val permissionCache: PermissionCache by bean()

    @Volatile
    private var suspended = false

    @Volatile
    private var calculation: Future<*>? = null

    override fun flushed(session: TransientStoreSession, changedEntities: Set<TransientEntityChange>) {
        val changed = changedEntities.map { it.snapshotEntity.toXd<XdEntity>() }.filter { xd -> affecting.any { it.isInstance(xd) } }
        if (suspended || changed.isEmpty()) return
        changed.filterIsInstance<XdBaseUser>().forEach { permissionCache.invalidateUserHandle(it.uuid) }
        fireReinit("Permission cache re-init after changes of ${changed.size} entities")
    }

    override fun fireReinit(message: String) {
        logger.info(message)
        // The cache and the web application's local beans are taken on the calling thread for the scheduled calculation
        val cache = permissionCache.apply { setDirty() }
        val container = WebLocalScope.getContainerDontCreate()
        calculation = scheduler.submit {
            WebLocalScope.setLocalBeanContainer(container)
            legacyTransactional { cache.init() }
        }
    }

    override fun waitForCalculation() = runCatching { calculation?.get() }.isSuccess

    override fun suspend() {
        suspended = true
    }

    override fun resume() {
        suspended = false
    }

    @PreDestroy
    override fun stop() {
        DnqUtils.transientStore.removeListener(this)
        scheduler.shutdown()
    }

    override fun onAfterInit() = DnqUtils.transientStore.addListener(this)

    companion object : KLogging() {
        private val affecting = listOf(XdAuthorityHolder::class.java, XdAssignedRole::class.java, XdBaseRole::class.java,
            XdPermission::class.java, XdProject::class.java, XdOrganization::class.java)
    }
}
