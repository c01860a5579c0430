package jetbrains.youtrack.integration.plugin

import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class VcsStatisticsConfiguration {

    /**
     * Counts the searches for a change to attach to an issue by hand (XdIssue.findChange).
     */
    @Bean
    open fun findChangesForManAttach() =
            StatisticsFeatureDescription("vcs", "findChangesForManAttach")
}
