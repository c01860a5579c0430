/*
 * Spring bean that gathers every registered ApplicabilityCheck into one list.
 */
package jetbrains.youtrack.scripts.checker

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("applicabilityChecks")
class ApplicabilityChecks {

    /**
     * With required = false, the list stays empty when no ApplicabilityCheck beans exist.
     */
    @Autowired(required = false)
    var checks: List<ApplicabilityCheck> = listOf()
}
