/*
 * Persists an authentication module that points at an external server by URL, with connection and
 * read timeouts and child group and attribute mappings. One web target cache, taken from Spring,
 * is shared by all module instances. Each entity removes its own cache entry before a flush that
 * changes url, timeouts or disabled, and again when it is destroyed, so the next lookup uses
 * current settings. Group sync, attribute sync and scheduled synchronization are empty hooks for
 * subclasses.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.module

import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.authmodule.WebTargetCache
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.simple.min
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdRequiredStringProp

/**
 * File-level, so one cache instance serves every module entity.
 */
private val webTargetCache: WebTargetCache by SpringUtils.bean()

abstract class XdExternalAuthModule(entity: Entity) : XdUserCreationAuthModule(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdExternalAuthModule>("JPExternalUserAuthSettings")

    // Besides uniqueness and trimming, the url gets the extra constraint built by
    // XdExternalAuthModuleUrlClosure2.
    override var url: String by xdRequiredStringProp(unique = true, trimmed = true, constraints = XdExternalAuthModuleUrlClosure2)
    var connectionTimeout: Int by xdIntProp {
        min(0)
    }
    var readTimeout: Int by xdIntProp {
        min(0)
    }
    val groupMappings by xdChildren0_N(XdAuthModuleGroupMapping::authModule)
    val attributeMappings by xdChildren0_N(XdAuthModuleCustomAttributeMapping::authModule)

    // A null url leaves the required property unset, so it must be assigned before the flush. Both
    // timeouts start at 5000, within the min(0) bound.
    fun init(name: String?, url: String?) {
        super.init(name)
        if (url != null) this.url = url
        connectionTimeout = 5000
        readTimeout = 5000
    }

    override fun beforeFlush() {
        super.beforeFlush()
        // Any change of the connection settings invalidates the cached web target
        if (listOf(XdExternalAuthModule::url, XdExternalAuthModule::connectionTimeout, XdExternalAuthModule::readTimeout, XdExternalAuthModule::disabled).any { hasChanges(property = it) }) {
            webTargetCache.remove(this)
        }
    }

    // Removes the cache entry so a deleted module leaves none behind.
    override fun destructor() {
        webTargetCache.remove(this)
        super.destructor()
    }

    // Compares ignoring case; a null argument gives false.
    open fun matchesUrl(url: String?) = this.url.equals(url, true)

    override fun isApplicable(credentials: Credentials): Boolean {
        // The app-wide external-auth switch overrides whatever the parent checks return.
        return !jetPass.auth.isExternalAuthDisabled && super.isApplicable(credentials)
    }

    open fun syncGroups(details: XdBaseUserDetails) {

    }

    open fun syncCustomAttributes(details: XdBaseUserDetails) {

    }

    /**
     * Queues a synchronization of the module's users with the external server; false when none
     * was queued, as here: modules that synchronize override it.
     */
    open fun scheduleSynchronization(priority: Priority): Boolean = false

    private val jetPass: JetPassMainApp by bean()
}
