/*
 * A Spring service that holds every HubIntegrationUserActionJob bean, injected as a list, for
 * lookup by the REST code.
 */
package jetbrains.youtrack.ring.rest

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.ring.maintenance.HubIntegrationUserActionJob
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("hubJobsContainer")
@LocalScoped
class HubJobsContainer @Autowired constructor(jobs: List<HubIntegrationUserActionJob>) {
    val jobs: List<HubIntegrationUserActionJob> = jobs
}
