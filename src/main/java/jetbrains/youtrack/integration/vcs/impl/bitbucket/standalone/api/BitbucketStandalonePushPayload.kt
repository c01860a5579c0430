/*
 * Payload for repo:refs_changed events: the repository plus its change entries.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandalonePushPayload : BitbucketStandaloneEventPayload() {
    lateinit var repository: BitbucketStandaloneRepository
    lateinit var changes: List<BitbucketServerChangeData>
}
