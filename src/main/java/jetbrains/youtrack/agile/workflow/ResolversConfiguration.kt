/*
 * Declares, as a Spring bean, a multi-valued "boards" property on issues whose values are board
 * entities, with a description for script authors.
 */
package jetbrains.youtrack.agile.workflow

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.wrappers.impl.MultiFieldProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class ResolversConfiguration {
    @Bean
    open fun getBoardsResolver(): MultiFieldProvider {
        val mode = MultiFieldProvider()
        mode.typeName = XdIssue.entityType
        mode.propertyName = "boards"
        mode.valueTypeName = XdAgile.entityType
        mode.description = "The collection of boards that this issue has been added to."
        // The access map lists only the workflow domain, set to enabled.
        mode.access = mapOf(AccessControlDomain.WORKFLOW to true)

        return mode
    }
}
