/*
 * Fills in a no-user reason for a TeamCity committer whose e-mail matches more than one YouTrack
 * user.
 */
package jetbrains.youtrack.integration.persistence

 internal object XdNoUserReasonCompanionTEAMCITYUSERISNOTUNIQUEBYEMAILClosure2 : (XdNoUserReason) -> Unit {
        override fun invoke(noUserInYoutrackByEmail: XdNoUserReason) {
            // Code 5 is also set by the committers-group reason, but there it is paired with
            // ChangesProcessor instead.
            noUserInYoutrackByEmail.code = 5
            noUserInYoutrackByEmail.messageKey = "ChangeFormater.More_than_one_YouTrack_user_found_with_email_registered_in_TeamCity_for_committer"
            noUserInYoutrackByEmail.processorType = "TeamcityBuildConfMapping"
        }
    }
