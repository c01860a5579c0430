/*
 * Works out an agile board's status by joining a fixed list of checkers with an analysis of the
 * board's query. Both getAgileStatus and isValid return at once while user-action jobs for the
 * board are unfinished. Otherwise the errors are each checker's getErrors output followed by the
 * query errors. getQueryResult produces query results only for non-explicit boards when a user is
 * logged in.
 */
package jetbrains.youtrack.agile.persistence.status

import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.query.agileQueryAnalyzer
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull

object AgileStatusProvider {
    /**
     * The order of this list sets the order in which warnings and errors appear in the returned
     * status.
     */
    internal val checkers = listOf(
        GeneralAgileChecker(),
        EstimationAgileChecker(),
        ColumnsAgileChecker(),
        SwimlanesAgileChecker(),
        SprintSyncFieldAgileChecker()
    )

    /**
     * Check agile status; errors are collected eagerly, warnings lazily
     */
    fun getAgileStatus(agile: XdAgile): AgileStatus {
        if (userActionJobContainer.hasUnfinishedJobs(agile)) {
            return AgileStatus(true, emptySequence(), listOf(Localization.jobIsRunningForAgile.invoke()))
        }

        // The query analysis runs here, before the lazy sequence is built, so query warnings are
        // already computed even if the warnings are never read.
        val (queryWarnings, queryErrors) = getQueryResult(agile)
        // Checker warnings are produced only when the sequence is iterated, and each new iteration
        // calls every checker's getWarnings again.
        val warnings = sequence {
            checkers.forEach { checker ->
                val checkerWarnings: Iterable<String> = checker.getWarnings(agile)
                yieldAll(checkerWarnings)
            }
            yieldAll(queryWarnings)
        }
        val errors = checkers.flatMap { it.getErrors(agile) } + queryErrors
        return AgileStatus(false, warnings, errors)
    }

    /** Checks if agile valid and can be safely saved. */
    fun isValid(agile: XdAgile): Boolean {
        if (userActionJobContainer.hasUnfinishedJobs(agile)) {
            return false
        }

        // any stops at the first checker that reports errors, so later checkers and the query
        // analysis are skipped.
        if (checkers.any { it.getErrors(agile).isNotEmpty() }) {
            return false
        }

        val queryErrors = getQueryResult(agile).second

        return queryErrors.isEmpty()
    }

    private fun getQueryResult(agile: XdAgile): Pair<List<String>, List<String>> {
        val user = xdLoggedInUserOrNull
        // For explicit boards, or when no user is logged in, both lists come back empty and the
        // query adds nothing.
        if (!agile.isExplicit && user != null) {
            val errors: MutableList<String> = ArrayList()
            val warnings: MutableList<String> = ArrayList()
            // The analyzer fills the two lists passed in, and this method returns them as a
            // (warnings, errors) pair.
            agileQueryAnalyzer.analyzeAgileQuery(agile, user, warnings, errors)
            return warnings to errors
        }
        return emptyList<String>() to emptyList()
    }
}
