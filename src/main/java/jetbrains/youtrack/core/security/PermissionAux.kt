/*
 * Indexes every Permission by entity class name and Operation once after construction, so
 * findPermission can answer lookups afterwards.
 */
package jetbrains.youtrack.core.security

import javax.annotation.PostConstruct

import jetbrains.youtrack.core.annotations.LocalScoped

import org.springframework.stereotype.Component

@Component("permissionAux")
@LocalScoped
class PermissionAux {
    private val pcAndOperationToPermission = HashMap<String, MutableMap<Operation, Permission>>()

    @PostConstruct
    fun init() {
        for (p in Permission.values()) {
            var m = pcAndOperationToPermission[p.persistentClass]
            if (m == null) {
                m = HashMap()
                pcAndOperationToPermission[p.persistentClass] = m
            }
            // For a repeated pair the later entry replaces the earlier.
            m[p.operation] = p
        }
    }

    fun findPermission(persistentClass: String, operation: Operation): Permission {
        // Either !! throws NullPointerException for an unknown class or operation.
        return pcAndOperationToPermission[persistentClass]!![operation]!!
    }
}
