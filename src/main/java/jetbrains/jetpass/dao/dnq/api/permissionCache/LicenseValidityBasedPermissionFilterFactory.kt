/*
 * Restricts permissions while the license is invalid, allowing only those whose keys are in a
 * fixed list. getFilter builds the filter on its first call and again after each setDirty, and
 * keeps the result until the next setDirty. The result never depends on the authorityHolder
 * argument.
 */
package jetbrains.jetpass.dao.dnq.api.permissionCache

import javax.inject.Inject
import javax.inject.Named

import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.dao.api.API
import jetbrains.jetpass.dao.api.permissionCache.filter.AllowedPermissionFilter
import jetbrains.jetpass.dao.api.permissionCache.filter.AllowedPermissionFilterProvider
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache

import org.springframework.context.annotation.Scope

/**
 * Generates an [AllowedPermissionFilter] based on current [HubLicenseCache] state.
 */
@Named
@Scope("local")
class LicenseValidityBasedPermissionFilterFactory @Inject constructor(
    private val licenseCache: HubLicenseCache,
    private val api: API
) : AllowedPermissionFilterProvider {

    // Only these permissions are allowed while the license is invalid.
    private val adminPermissionKeys = sequenceOf(
        "jetbrains.jetpass.low-level-read",
        "jetbrains.jetpass.low-level",
        "jetbrains.jetpass.user-read",
        "jetbrains.jetpass.user-update",
        "jetbrains.jetpass.profile-updateSelf"
    )

    /**
     * Starts true, so the first getFilter call checks the license.
     */
    private var dirty = true
    /**
     * Null both before the first build and after a build with a valid license, so the dirty flag,
     * not null, decides when to rebuild.
     */
    private var filter: AllowedPermissionFilter? = null

    /**
     * Only marks the cache; the license is checked again on the next getFilter call.
     */
    fun setDirty() {
        dirty = true
    }

    // Will return {@code null} on valid license.
    override fun getFilter(authorityHolder: AuthorityHolder): AllowedPermissionFilter? {
        if (dirty) {
            filter = initialize()
            // Cleared only after initialize returns, so if it throws, the next call tries again.
            dirty = false
        }
        return filter
    }

    private fun initialize(): AllowedPermissionFilter? {
        if (!licenseCache.isHubLicenseValid()) {
            val adminPermissionSet: HashSet<String> = HashSet()
            // A key may match zero or several permissions. Their ids are gathered into one set, so
            // duplicates collapse.
            adminPermissionKeys.flatMap { key ->
                api.permissionDAO.getByKey(key).asSequence()
            }.mapTo(adminPermissionSet) { permission ->
                permission.id
            }

            return object : AllowedPermissionFilter {
                override fun isPermissionAllowed(permissionUUID: String) = adminPermissionSet.contains(permissionUUID)
            }
        }

        return null
    }
}
