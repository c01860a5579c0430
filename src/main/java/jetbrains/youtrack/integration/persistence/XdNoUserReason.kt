/*
 * Stores, as persistent enum entries, the reasons an integration could not bind a user. Each entry
 * has a byte code, a message key for localized text and the processor type it belongs to. The
 * first four entries are set up by separate init closures, and the rest go through the reason
 * helper. description turns the key into text in the current user's language.
 */
package jetbrains.youtrack.integration.persistence

import jetbrains.youtrack.core.l10n.localizer
import kotlinx.dnq.enumField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType
import kotlinx.dnq.xdByteProp
import kotlinx.dnq.xdStringProp

/**
 * Why no user could be bound to the author of a VCS item or build: the code is shown to clients,
 * the message key names the text, the processor type names the kind of processor it comes from.
 */
class XdNoUserReason(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdNoUserReason>("NoUserReason", LegacyStoreContainer) {
        val UPSOURCE_NO_USER by enumField(init = XdNoUserReasonCompanionUPSOURCENOUSERClosure2)
        val TEAMCITY_NO_USER_IN_YOUTRACK_BY_EMAIL by enumField(init = XdNoUserReasonCompanionTEAMCITYNOUSERINYOUTRACKBYEMAILClosure2)
        val TEAMCITY_USER_IS_NOT_UNIQUE_BY_EMAIL by enumField(init = XdNoUserReasonCompanionTEAMCITYUSERISNOTUNIQUEBYEMAILClosure2)
        val VCS_NOT_IN_COMMITTERS_GROUP by enumField(init = XdNoUserReasonCompanionVCSNOTINCOMMITTERSGROUPClosure2)
        /**
         * The codes given through reason run from 6 to 27, one per entry in order.
         */
        val GITHUB_NO_EMAIL by reason(6, "github.nouser.no_email", "GitHubChangesProcessor")
        val GITHUB_NO_USER_FOUND_IN_YOUTRACK by reason(7, "github.nouser.not_found", "GitHubChangesProcessor")
        val GITHUB_USER_NOT_UNIQUE by reason(8, "github.nouser.not_unique", "GitHubChangesProcessor")
        val GITLAB_NO_EMAIL by reason(9, "gitlab.nouser.no_email", "GitLabChangesProcessor")
        val GITLAB_NO_USER_FOUND_IN_YOUTRACK by reason(10, "gitlab.nouser.not_found", "GitLabChangesProcessor")
        val GITLAB_USER_NOT_UNIQUE by reason(11, "gitlab.nouser.not_unique", "GitLabChangesProcessor")
        val BITBUCKET_NO_USER_INFO_PROVIDED by reason(12, "bitbucket.nouser.no_user_info", "BitBucketChangesProcessor")
        val BITBUCKET_NO_USER_FOUND_IN_YOUTRACK by reason(13, "bitbucket.nouser.not_found", "BitBucketChangesProcessor")
        val BITBUCKET_USER_NOT_UNIQUE by reason(14, "bitbucket.nouser.not_unique", "BitBucketChangesProcessor")
        /**
         * Bitbucket Server entries name their own processor type,
         * BitbucketStandaloneChangesProcessor, which is separate from BitBucketChangesProcessor.
         */
        val BITBUCKET_SERVER_NO_USER_FOUND_IN_YOUTRACK by reason(15, "bitbucket_server.nouser.not_found", "BitbucketStandaloneChangesProcessor")
        val BITBUCKET_SERVER_USER_NOT_UNIQUE by reason(16, "bitbucket_server.nouser.not_unique", "BitbucketStandaloneChangesProcessor")
        val GOGS_NO_USER_FOUND_IN_YOUTRACK by reason(17, "gogs.nouser.not_found", "GogsChangesProcessor")
        val GOGS_USER_NOT_UNIQUE by reason(18, "gogs.nouser.not_unique", "GogsChangesProcessor")
        val SPACE_NO_EMAIL by reason(19, "space.nouser.no_email", "SpaceChangesProcessor")
        val SPACE_NO_USER_FOUND_IN_YOUTRACK by reason(20, "space.nouser.not_found", "SpaceChangesProcessor")
        val SPACE_USER_NOT_UNIQUE by reason(21, "space.nouser.not_unique", "SpaceChangesProcessor")
        /**
         * Both Jenkins entries name JenkinsChangesProcessor, the entity type of the Jenkins
         * processor. That processor uses JENKINS_NO_USER both when no user is found and when no
         * email is given.
         */
        val JENKINS_NO_USER by reason(22, "jenkins.nouser", "JenkinsChangesProcessor")
        val JENKINS_USER_NOT_UNIQUE by reason(23, "jenkins.nouser.not_unique", "JenkinsChangesProcessor")
        /**
         * The last four entries name the generic ChangesProcessor type rather than one
         * integration.
         */
        val INTEGRATION_NOT_AN_ASSIGNEE by reason(24, "vcs.nouser.not_an_assignee", "ChangesProcessor")
        val HUB_NULL_USER by reason(25, "hub.nouser", "ChangesProcessor")
        val HUB_MULTIPLE_USERS by reason(26, "hub.nouser.multiple_users", "ChangesProcessor")
        val HUB_ERROR_FORCE_SYNC by reason(27, "hub.nouser.error_force_sync", "ChangesProcessor")

        /**
         * Wraps enumField with an init block that assigns the code, the message key and the
         * processor type to the entry.
         */
        private fun reason(code: Byte, messageKey: String, processorType: String) = enumField {
            this.code = code
            this.messageKey = messageKey
            this.processorType = processorType
        }
    }

    /**
     * Stored as a byte, so a code must lie between -128 and 127.
     */
    var code by xdByteProp()
    var messageKey by xdStringProp()
    var processorType by xdStringProp()

    /**
     * The text that the message key names, in the current user's language; null without a key.
     */
    val description: String?
        get() = messageKey?.let { localizer.localizedMsg(it) }
}
