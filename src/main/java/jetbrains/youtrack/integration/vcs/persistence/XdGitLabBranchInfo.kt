/*
 * Stores one GitLab branch record as a persistent entity that belongs to a build processor,
 * keeping its ref, creation value, ignition flag and last job SHA.
 */
package jetbrains.youtrack.integration.vcs.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.integration.persistence.ci.XdAbstractBranchAction
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredLongProp
import kotlinx.dnq.xdRequiredStringProp

class XdGitLabBranchInfo(entity: Entity) : XdAbstractBranchAction(entity) {
  /**
   * Required link, paired with the processor's branchInfos; deleting the processor cascades to
   * delete this record.
   */
  var buildProcessor: XdGitLabBuildProcessor by xdLink1(XdGitLabBuildProcessor::branchInfos, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CASCADE)
  var ref by xdRequiredStringProp()
  var created by xdRequiredLongProp()
  var branchIgnited by xdBooleanProp()
  var lastJobSHA by xdRequiredStringProp()


  /**
   * Registers the entity type under the name "GitLabBranchInfo" in LegacyStoreContainer.
   */
  companion object : XdNaturalEntityType<XdGitLabBranchInfo>("GitLabBranchInfo", LegacyStoreContainer)
}
