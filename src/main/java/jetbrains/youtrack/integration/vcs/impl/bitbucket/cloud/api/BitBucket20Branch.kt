/*
 * Branch name and type as parsed from the payload.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

open class BitBucket20Branch {
    /**
     * lateinit, so reading it before it is set throws.
     */
    lateinit var name: String
    lateinit var type: String
}
