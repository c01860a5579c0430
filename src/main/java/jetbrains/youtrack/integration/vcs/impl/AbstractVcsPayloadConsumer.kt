/*
 * Base for payload consumers that holds the hosting service and processor. It provides branch-spec
 * matching and resolves users from commit metadata through the shared resolution service.
 */
package jetbrains.youtrack.integration.vcs.impl

import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcsUserResolutionService
import jetbrains.youtrack.integration.service.vcs.BranchSpec
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

abstract class AbstractVcsPayloadConsumer<PROCESSOR : XdVcsHostingChangesProcessor, PAYLOAD>(override val vcsService: VcsHostingService<PROCESSOR, out VcsRestClient<PROCESSOR, *>>, override val processor: PROCESSOR) : VcsPayloadConsumer<PROCESSOR, PAYLOAD> {

    protected fun XdVcsHostingChangesProcessor.getOneLineBranchSpec(): String =
            if (branch.isNullOrBlank()) "" else branch!!.replace("\n", "|")


    open fun matchesBranchSpec(branchName: String): String? {
        val branchSpec = processor.branch
        // A null or empty spec accepts every branch and returns its name unchanged; otherwise
        // BranchSpec.match decides, and callers treat null as rejection.
        return if (branchSpec.isNullOrEmpty()) branchName else BranchSpec.match(branchSpec!!, branchName)
    }

    protected fun UserResolutionMetadata.resolveUser(): UserResolution {
        // without vcs names there is nothing to match a user by
        if (vcsNames.isEmpty()) {
            return UserResolution(null, displayName, processor.NO_EMAIL_REASON, null)
        }
        val noUserReason = processor.NO_USER_REASON
        val notCommitterUserReason = processor.NOT_COMMITER_USER_REASON
        val multiUserReason = processor.MULTI_USER_REASON
        // The processor's own reason values are passed in, so each kind of failed match is
        // reported with that processor's reasons.
        return vcsUserResolutionService.resolveUser(processor, displayName, vcsNames, noUserReason, multiUserReason, notCommitterUserReason)
    }


    companion object {
        const val DEFAULT_REF = "refs/heads/master"
    }
}
