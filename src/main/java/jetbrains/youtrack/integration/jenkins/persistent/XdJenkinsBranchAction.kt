/*
 * Persists a Jenkins branch action that belongs to exactly one change processor.
 */
package jetbrains.youtrack.integration.jenkins.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.integration.persistence.ci.XdAbstractBranchAction

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1

class XdJenkinsBranchAction(entity: Entity) : XdAbstractBranchAction(entity) {
    /**
     * Stored under the entity type name "JenkinsActionGroup", which differs from the class name.
     */
    companion object : XdNaturalEntityType<XdJenkinsBranchAction>("JenkinsActionGroup", LegacyStoreContainer)

    /**
     * Required link: deleting the processor also deletes this action.
     */
    var buildProcessor by xdLink1(XdJenkinsChangeProcessor, onTargetDelete = OnDeletePolicy.CASCADE)
}
