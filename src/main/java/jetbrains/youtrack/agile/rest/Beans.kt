/*
 * Top-level accessors that look up agile services by bean name from ServiceLocator on every read.
 */
package jetbrains.youtrack.agile.rest

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.agile.profile.AgileUserProfileService
import jetbrains.youtrack.agile.sprint.SprintIssuesService

val agileProfileService: AgileUserProfileService
    get() {
        // The cast throws if the bean has a different type.
        return ServiceLocator.getBean("agileUserProfileService") as AgileUserProfileService
    }

val sprintIssuesService: SprintIssuesService
    get() {
        return ServiceLocator.getBean("sprintIssuesService") as SprintIssuesService
    }
