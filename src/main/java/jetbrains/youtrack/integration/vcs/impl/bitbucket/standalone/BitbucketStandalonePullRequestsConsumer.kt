/*
 * Turns Bitbucket Server pull-request webhook payloads into common pull-request DTOs for the
 * shared consumer base. The overrides supply the target branch, the repository path, the title and
 * the author and actor metadata, and map the server state to the stored state. The description
 * goes through attachment rewriting first and mention rewriting second, so attachment links are
 * built before any quoted mentions change. User metadata comes from the resolver interface this
 * class implements.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone

import java.util.Locale

import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonPullRequestDTO
import jetbrains.youtrack.integration.service.vcs.vcsPullRequestsService
import jetbrains.youtrack.integration.vcs.impl.AbstractPullRequestsConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketServerPullRequestState
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandalonePullRequestPayload
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor

import mu.KLogging

open class BitbucketStandalonePullRequestsConsumer(
    override val vcsService: BitBucketStandaloneService,
    processor: XdBitbucketStandaloneChangesProcessor
) : AbstractPullRequestsConsumer<XdBitbucketStandaloneChangesProcessor, BitbucketStandalonePullRequestPayload>(
    vcsService = vcsService,
    processor = processor,
    vcsPullRequestsService = vcsPullRequestsService
), BitbucketStandaloneUserResolver {


    companion object: KLogging() {
        /**
         * Group 1 is the bracketed link text and group 2 the digits after the slash; an optional
         * leading "!" is matched but not kept, e.g. ![a.png](attachment:12/345) gives [a.png] and
         * 345.
         */
        private val BB_MARKDOWN_ATTACHMENT_REGEXP = Regex("""!?(\[[^]]*])\(attachment:\d*/(\d*)\)""")
        /**
         * Matches a quoted login such as @"John Smith", whose group 1 is the text between the
         * quotes.
         */
        private val BB_USER_LOGIN_REGEXP = """@"([_$+=|.\-@^ \d\w]+)"""".toRegex()
        fun processUserMention(text: String?): String? {
            return text?.let {
                BB_USER_LOGIN_REGEXP.replace(text) { stringWithMention ->
                    "@" + stringWithMention.groupValues[1].replace(" ", ".")
                }
            }
        }
        fun processAttachments(text: String?, processor: XdBitbucketStandaloneChangesProcessor): String? {
            return try {
                text?.let {
                    // With projectRepo false, owner "jdoe" and slug "repo", [a](attachment:1/42)
                    // becomes [a](<server
                    // url>/rest/api/1.0/projects/~JDOE/repos/repo/attachments/42); project
                    // repositories get no "~", and the owner is uppercased with the default
                    // locale.
                    BB_MARKDOWN_ATTACHMENT_REGEXP.replace(text) {
                        // rewrite the attachment reference into a REST API link of the repository
                        if (it.groupValues.size == 3) {
                            "${it.groupValues[1]}(${processor.server.url}/rest/api/1.0/projects/${
                                if (processor.projectRepo) {
                                    ""
                                } else {
                                    "~"
                                }
                            }${processor.repoOwner!!.uppercase(
                                Locale.getDefault()
                            )}/repos/${processor.repoSlug}/attachments/${it.groupValues[2]})"
                        } else {
                            text
                        }
                    }
                }
            } catch (tr: Throwable) {
                // Any failure while building links, such as a null repoOwner hitting the !!
                // operator, is logged, and the description is returned unchanged.
                logger.warn(tr) { "Problems in replacing attachments" }
                text
            }
        }

    }

    /**
     * The branch is taken from the pull request's target ref, not its source ref.
     */
    override fun getBranch(payload: BitbucketStandalonePullRequestPayload): String = payload.pullRequest.toRef.displayId.asGitBranch()

    /**
     * The "~" prefix is stripped from the project key, so a personal repository ~jdoe/repo yields
     * "jdoe/repo".
     */
    override fun getRepositoryPath(payload: BitbucketStandalonePullRequestPayload): String {
        return with(payload.pullRequest.toRef.repository) {
            "${project.key.removePrefix("~")}/$slug"
        }
    }

    override fun createDto(
        payload: BitbucketStandalonePullRequestPayload,
        authorUserResolution: UserResolution,
        changedByUserResolution: UserResolution
    ): CommonPullRequestDTO {
        // The when has no else branch, so it must list every server state and a new constant
        // breaks compilation until it is mapped here.
        val state = when (payload.pullRequest.state) {
            BitbucketServerPullRequestState.OPEN -> XdPullRequestState.OPEN
            BitbucketServerPullRequestState.MERGED -> XdPullRequestState.MERGED
            BitbucketServerPullRequestState.DECLINED -> XdPullRequestState.DECLINED
        }

        // The processor passed here is the one held by the base class, and the same processor was
        // used to build the attachment links.
        return BitbucketStandalonePullRequestDTO(
            authorUserResolution,
            changedByUserResolution,
            payload,
            processUserMention(processAttachments(payload.pullRequest.description, processor)),
            processor,
            state
        )
    }

    override fun getTitle(payload: BitbucketStandalonePullRequestPayload): String = payload.pullRequest.title

    override fun authorMeta(payload: BitbucketStandalonePullRequestPayload): UserResolutionMetadata {
        return payload.pullRequest.author.user.userResolutionMetadata()
    }

    /**
     * Changed-by metadata comes from the actor who triggered the event, while the author comes
     * from the pull request itself.
     */
    override fun changedByMeta(payload: BitbucketStandalonePullRequestPayload): UserResolutionMetadata {
        return payload.actor.userResolutionMetadata()
    }

}
