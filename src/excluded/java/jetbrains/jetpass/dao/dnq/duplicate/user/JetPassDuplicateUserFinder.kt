/*
 * Starts duplicate-user searches as queued background jobs and tracks only the most recent one.
 * find parses the query with the user DAO's query executor, keeps only XdUser entities, and wraps
 * them with the manager and reliability in a FindUserDuplicatesJob that fills a fresh result. It
 * queues the job, then records the job and result together under the monitor. get and cancel match
 * only that single tracked result by id, so each new find makes earlier searches unreachable
 * through them.
 */
package jetbrains.jetpass.dao.dnq.duplicate.user

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassReadOnlyDAO
import jetbrains.jetpass.dao.dnq.api.assertUpdatable
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.dao.duplicate.user.DuplicateUserFinder
import jetbrains.jetpass.dao.duplicate.user.DuplicateUserSearchResult
import jetbrains.jetpass.dao.duplicate.user.Reliability
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindUserDuplicatesManager
import jetbrains.jetpass.userManagement.userJob.UserJobProcessor
import kotlinx.dnq.query.filterIsInstance

class JetPassDuplicateUserFinder : DuplicateUserFinder {

    /**
     * Lock for currentResult and currentJob, so that find, get and cancel always see the two as a
     * matching pair.
     */
    private val monitor = Object()
    private var currentResult: JetPassDuplicateUserSearchResult? = null
    private var currentJob: FindUserDuplicatesJob? = null

    lateinit var container: JetPassDAOContainer
    lateinit var findUserDuplicatesManager: FindUserDuplicatesManager
    lateinit var userJobProcessor: UserJobProcessor

    val userQueryExecutor: QueryExecutor<XdBaseUser>
        get() = container.jetPassUserDAO.queryExecutor

    override fun find(reliability: Reliability, query: String?): DuplicateUserSearchResult = legacyTransactional {
        (container.jetPassUserDAO as JetPassReadOnlyDAO).assertUpdatable()

        val result = JetPassDuplicateUserSearchResult()
        val job = FindUserDuplicatesJob(
            findUserDuplicatesManager,
            reliability,
            userQueryExecutor.parse(query).execute().filterIsInstance(XdUser),
            result
        )
        // The job is queued before the pair is recorded, and the caller only learns the result's
        // id when this block returns.
        userJobProcessor.queueUserJob(job)
        synchronized(monitor) {
            currentJob = job
            currentResult = result
        }
        result
    }

    override fun get(id: String): DuplicateUserSearchResult? {
        // The assertUpdatable check runs inside legacyTransactional, but the lookup below does not
        // need a transaction.
        legacyTransactional {
            (container.jetPassUserDAO as JetPassReadOnlyDAO).assertUpdatable()
        }

        return synchronized(monitor) {
            // Null when no search is tracked, or when the id belongs to a search that a later find
            // replaced.
            currentResult?.takeIf { currentResult -> currentResult.id == id }
        }
    }

    override fun cancel(id: String) {
        synchronized(monitor) {
            // An unknown or stale id does nothing; clearing both fields means get returns null for
            // this id afterwards.
            if (currentResult != null && currentJob != null && currentResult!!.id == id) {
                currentJob!!.cancel()
                currentJob = null
                currentResult = null
            }
        }
    }
}
