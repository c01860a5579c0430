package jetbrains.youtrack.textindex

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdSystemUser
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.firstOrNull
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class TextIndexUserConfiguration {
    /**
     * Reuses the first existing system user and creates one only when none exists, in a transaction
     * of its own: the index jobs first ask for it inside their read-only one.
     */
    @Bean("textIndexUser")
    @LocalScoped
    open fun getTextIndexUser(): XdUser = transactional { XdSystemUser.all().firstOrNull() ?: XdSystemUser.new() }
}
