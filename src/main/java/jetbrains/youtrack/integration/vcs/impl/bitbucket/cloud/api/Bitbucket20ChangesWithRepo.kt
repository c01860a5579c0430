/*
 * Pairs one ref change with its repository.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

/**
 * This is the payload type that BitbucketVcsChangesConsumer reads.
 */
open class Bitbucket20ChangesWithRepo(val changes: BitBucket20Changes, val repo: BitBucket20Repository)
