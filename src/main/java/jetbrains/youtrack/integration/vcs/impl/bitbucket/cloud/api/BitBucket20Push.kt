/*
 * Push event body holding one or more ref changes.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

open class BitBucket20Push {
    /**
     * Empty when absent.
     */
    var changes: Collection<BitBucket20Changes> = emptyList()
}
