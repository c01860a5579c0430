/*
 * Supplies an extension that turns a Bitbucket Server user into user-resolution metadata.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone

import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandaloneUser
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

interface BitbucketStandaloneUserResolver {
    val processor: XdVcsHostingChangesProcessor

    /**
     * The name is the primary identity, and the email and name, with nulls removed, are the
     * candidates; a set keeps an email that equals the name only once.
     */
    fun BitbucketStandaloneUser.userResolutionMetadata(): UserResolutionMetadata {
        return UserResolutionMetadata(
            name,
            setOf(emailAddress, name).filterNotNull()
        )
    }
}
