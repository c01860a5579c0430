/*
 * Fluent builder for an issue query: each option method returns a builder for chaining, and
 * issues() ends the chain by producing the query.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery

interface RequestBuilder {
    fun me(me: XdUser): RequestBuilder
    fun secure(): RequestBuilder
    fun sort(): RequestBuilder
    fun unresolvedOnly(value: Boolean): RequestBuilder
    fun withTimeTrackingOnly(value: Boolean): RequestBuilder
    fun issues(): XdQuery<XdIssue>
}
