/*
 * Provides the user that Hub event sync runs as, as a local-scoped Spring bean named
 * hubEventSyncUser.
 */
package jetbrains.youtrack.ring.sync

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.user.XdSystemUser
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.firstOrNull
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class RingSyncConfiguration {

    @Bean("hubEventSyncUser")
    @LocalScoped
    open fun getRingSyncUser(): XdUser {
        // Reuses the first system user and creates one only when none exists.
        val systemUser = XdSystemUser.all().firstOrNull()
        return systemUser ?: XdSystemUser.new()
    }
}
