/*
 * Runs permission-reduce checks only when the current thread has turned detection on and its
 * principal is a user.
 */
package jetbrains.jetpass.dao.dnq.api.permissionCache

import jetbrains.jetpass.dao.dnq.api.security.xdPrincipal
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser

// Whether permission reduce detection is enabled for the current thread.
val PERMISSION_REDUCE_DETECTION_ENABLED: ThreadLocal<Boolean> = object : ThreadLocal<Boolean>() {
    // Off by default; each thread must set it to true itself.
    override fun initialValue() = false
}

fun ifDetectionEnabled(principalManager: HubPrincipalManager, body: (XdBaseUser) -> Unit) {
    if (PERMISSION_REDUCE_DETECTION_ENABLED.get()) {
        val principal = principalManager.xdPrincipal
        // Principals of other types are skipped without a call.
        if (principal is XdBaseUser) {
            body(principal)
        }
    }
}
