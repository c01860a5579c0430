/*
 * Holds an unbound reference to the unresolvedIssuesCount member of Sprint, taking a Sprint
 * receiver when invoked.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.sprint.Sprint

internal val AgileRestDocClosure1x4x18 = Sprint::unresolvedIssuesCount
