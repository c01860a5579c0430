/*
 * Creates a RequestBuilder either from raw query text with an optional folder, or from an already
 * parsed result.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder

interface RequestBuilderFactory {
    fun newRequestBuilder(query: String?, folder: XdIssueFolder?): RequestBuilder
    fun newRequestBuilder(parseResult: IParseResult, context: IContext): RequestBuilder
}
