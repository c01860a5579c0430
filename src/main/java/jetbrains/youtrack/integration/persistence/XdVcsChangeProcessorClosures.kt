package jetbrains.youtrack.integration.persistence

import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

// The properties whose change is logged to the security log: server, project and related projects.
internal val XdVcsChangeProcessorHasSensitiveChangesClosure = XdVcsChangeProcessor::server
internal val XdVcsChangeProcessorHasSensitiveChangesClosure2 = XdVcsChangeProcessor::project
internal val XdVcsChangeProcessorHasSensitiveChangesClosure3 = XdVcsChangeProcessor::relatedProjects

// A processor is enabled only while its server link is set.
internal val XdVcsChangeProcessorIsEnabledClosure = XdVcsChangeProcessor::server

// A processor visible for the all-users group is visible for everyone.
internal val XdVcsChangeProcessorIsAccessibleClosure: FilteringContext.(XdUserGroup) -> XdSearchingNode = { it.allUsersGroup eq true }
