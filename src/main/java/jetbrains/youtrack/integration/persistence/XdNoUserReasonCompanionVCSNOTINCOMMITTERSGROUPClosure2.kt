/*
 * Fills in a no-user reason for a committer outside the committers group, under the
 * ChangesProcessor processor type.
 */
package jetbrains.youtrack.integration.persistence

 internal object XdNoUserReasonCompanionVCSNOTINCOMMITTERSGROUPClosure2 : (XdNoUserReason) -> Unit {
        override fun invoke(noUserReason: XdNoUserReason) {
            noUserReason.code = 5
            noUserReason.messageKey = "vcs.nouser.not_in_commiters_group"
            noUserReason.processorType = "ChangesProcessor"
        }
    }
