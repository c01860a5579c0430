/*
 * Collects the filters that the injected providers offer for one authority holder.
 */
package jetbrains.jetpass.dao.api.permissionCache.filter

import javax.inject.Named
import jetbrains.jetpass.api.authority.AuthorityHolder
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.Scope

@Named
@Scope("local")
open class AllowedPermissionFilters {
    @Autowired
    lateinit var providers: List<AllowedPermissionFilterProvider>

    fun getFilters(authorityHolder: AuthorityHolder): List<AllowedPermissionFilter> {
        // Providers that return null add nothing, so the list may be empty; order follows the
        // injected provider list.
        return providers.mapNotNull { it.getFilter(authorityHolder) }
    }
}
