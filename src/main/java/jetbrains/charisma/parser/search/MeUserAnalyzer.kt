package jetbrains.charisma.parser.search

import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * Tells which users a query's "me" stands for on a given issue.
 */
interface MeUserAnalyzer {
    fun getMeData(parseResult: IParseResult, issue: XdIssue): MeUserData
}
