/*
 * Stores the state of one named GitLab job under its parent changes processor: the branch infos it
 * tracks and the date of its last job. The composite index makes each pair of job name and parent
 * processor unique.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.integration.persistence.ci.XdAbstractBranchAction
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlin.reflect.KProperty1

class XdGitLabBuildProcessor(entity: Entity) : XdAbstractBranchAction(entity) {

  companion object : XdNaturalEntityType<XdGitLabBuildProcessor>("GitLabBuildProcessor", LegacyStoreContainer) {
    override val compositeIndices: List<List<KProperty1<XdGitLabBuildProcessor, *>>>
      get() = listOf(
        listOf(XdGitLabBuildProcessor::jobName, XdGitLabBuildProcessor::processor),
      )
  }

  var jobName: String by xdRequiredStringProp()

  /**
   * Required parent link: each build processor belongs to exactly one changes processor and is
   * listed in its buildProcessors.
   */
  var processor: XdGitLabChangesProcessor by xdParent(XdGitLabChangesProcessor::buildProcessors)

  /**
   * Deleting a branch info only drops it from this list, while deleting this build processor also
   * deletes every linked branch info.
   */
  val branchInfos: XdMutableQuery<XdGitLabBranchInfo> by xdLink0_N(
    XdGitLabBranchInfo::buildProcessor,
    onTargetDelete = OnDeletePolicy.CLEAR,
    onDelete = OnDeletePolicy.CASCADE
  )

  /**
   * Reads as 0 until a job date is stored.
   */
  var lastJobDate: Long by xdLongProp()
}
