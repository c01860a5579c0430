/*
 * Fills in a no-user reason for a TeamCity committer whose registered e-mail matches no YouTrack
 * user.
 */
package jetbrains.youtrack.integration.persistence

 internal object XdNoUserReasonCompanionTEAMCITYNOUSERINYOUTRACKBYEMAILClosure2 : (XdNoUserReason) -> Unit {
        /**
         * Changes the passed reason in place and returns nothing, so callers read the values from
         * that same instance.
         */
        override fun invoke(noUserInYoutrackByEmail: XdNoUserReason) {
            noUserInYoutrackByEmail.code = 4
            noUserInYoutrackByEmail.messageKey = "ChangeFormater.Could_not_find_YouTrack_user_by_e-mail_registered_in_TeamCity_for_committer"
            noUserInYoutrackByEmail.processorType = "TeamcityBuildConfMapping"
        }
    }
