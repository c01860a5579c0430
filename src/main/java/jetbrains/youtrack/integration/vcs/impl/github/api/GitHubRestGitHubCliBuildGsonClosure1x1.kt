/*
 * A Gson exclusion strategy that keeps every field but skips any value of type UserPlan when
 * reading or writing JSON.
 */
package jetbrains.youtrack.integration.vcs.impl.github.api

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import org.eclipse.egit.github.core.UserPlan

class GitHubRestGitHubCliBuildGsonClosure1x1 internal constructor() : ExclusionStrategy {
    override fun shouldSkipField(fieldAttributes: FieldAttributes) = false

    override fun shouldSkipClass(suspect: Class<*>) = suspect == UserPlan::class.java
}
