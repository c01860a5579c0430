/*
 * Collects permission-change requests and applies them in batches to the shared `data` snapshot.
 * The listener callbacks add Full or Partial calculators to a queue under `queueLock`.
 * `recalculate` empties that queue inside a transaction and folds the requests into one
 * calculator. It then replaces `data` under `calculationLock` and wakes any waiters. `init` must
 * run first: until it sets `initComplete`, requests are dropped, and recalculation and waiting do
 * nothing. `getProjectsForPermission` asks the security service directly and does not read the
 * snapshot.
 */
package jetbrains.youtrack.ring.cache

import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import jetbrains.charisma.customfields.security.HubCustomFieldsSecurity
import jetbrains.exodus.query.IterableDecorator
import jetbrains.youtrack.api.ring.UserPermissionChangeListener
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.query

import mu.KLogging

import org.springframework.stereotype.Component

@LocalScoped
@Component
class CustomFieldsPermissionsCache : BaseUserPermissionsCache(), HubCustomFieldsSecurity, UserPermissionChangeListener {
    /**
     * Guards replacing `data` and is the lock that `isRecalculated` is bound to.
     */
    private val calculationLock = ReentrantLock()
    /**
     * Guards only the request queue, so listeners can enqueue while a recalculation runs.
     */
    private val queueLock = ReentrantLock()
    private val isRecalculated = calculationLock.newCondition()
    private val recalculationRequestQueue = LinkedList<CacheCalculator>()

    @Volatile
    final var initComplete = false
        private set

    fun init() {
        // Starts from a fresh snapshot; `recalculate` dereferences `data` with `!!`, so it needs
        // this call first.
        data = PermissionsCacheData()
        initComplete = true
        logger.info("Custom field permission cache initialized")
    }

    override fun permissionsChanged() {
        invalidate()
    }

    fun invalidate() {
        if (initComplete) {
            logger.debug("Full permission cache rebuild has been scheduled")
            queueLock.withLock {
                recalculationRequestQueue.add(FullCacheCalculator)
            }
        }
    }

    override fun permissionsChanged(users: Sequence<XdUser>) {
        // An empty user sequence adds no request at all.
        if (initComplete && users.any()) {
            logger.debug("Partial permission cache rebuild has been scheduled")
            queueLock.withLock {
                recalculationRequestQueue.add(PartialCacheCalculator(users))
            }
        }
    }

    fun recalculate() {
        if (initComplete) {
            transactional {
                // Takes a copy and clears the queue in one locked step, so a request that arrives
                // later waits for the next run instead of being lost.
                val queue = queueLock.withLock {
                    recalculationRequestQueue.toList().also { recalculationRequestQueue.clear() }
                }
                calculationLock.withLock {
                    // Folding starts at Noop, which adopts the first item. For example,
                    // [Partial(a), Partial(b)] becomes Partial(a+b), while any Full in the list
                    // makes the result Full. An empty queue leaves `data` as it is but still
                    // signals the waiters.
                    data = queue.fold(NoopCacheCalculator as CacheCalculator) { acc, item ->
                        acc.merge(item)
                    }.recalculate(data!!)
                    isRecalculated.signalAll()
                }
            }
        }
    }

    fun waitForPermissionCacheRecalculation() {
        if (initComplete) {
            logger.debug("Waiting for custom field permission cache recalculation")
            calculationLock.withLock {
                try {
                    // `queueLock` is taken inside `calculationLock` here, while `recalculate`
                    // releases `queueLock` before it takes `calculationLock`, so the two locks are
                    // never held in the opposite order. If nothing is queued, the method returns
                    // at once.
                    if (queueLock.withLock { recalculationRequestQueue.isNotEmpty() }) {
                        // wait until cache is recalculated for 90 seconds
                        if (!isRecalculated.await(90, TimeUnit.SECONDS)) {
                            throw RuntimeException("Failed to wait for permission cache recalculation")
                        }
                    }
                } catch (e: InterruptedException) {
                    // Restores the interrupt flag; the method then logs the error and returns
                    // normally instead of throwing.
                    Thread.currentThread().interrupt()
                    logger.error("Failed to wait for permission cache recalculation", e)
                }
            }
            logger.debug("Custom field permission cache is recalculated successfully")
        }
    }

    override fun getProjectsForPermission(user: XdUser, permissionName: String): XdQuery<XdProject> {
        val projects = security.getProjectsUnordered(
                user,
                Permission.valueOf(permissionName),
                false
        )
        return when {
            // Only a result known to be an empty Collection takes the shortcut. Any other iterable
            // is wrapped with its nulls removed.
            projects is Collection<*> && projects.isEmpty() -> XdProject.emptyQuery()
            else -> XdProject.all().query(IterableDecorator(projects.filterNotNull().map { it.entity }))
        }
    }

    interface CacheCalculator {
        fun recalculate(data: PermissionsCacheData): PermissionsCacheData
        fun merge(other: CacheCalculator): CacheCalculator
    }

    inner class PartialCacheCalculator(val users: Sequence<XdUser>) : CacheCalculator {
        override fun recalculate(data: PermissionsCacheData) = PermissionsCacheData(
                data, users
        )

        /**
         * Full absorbs everything, and two partials combine their user sequences. Any other
         * calculator type is rejected.
         */
        override fun merge(other: CacheCalculator) = when (other) {
            is FullCacheCalculator -> other
            is PartialCacheCalculator -> PartialCacheCalculator(users + other.users)
            is NoopCacheCalculator -> this
            else -> throw IllegalStateException("Don't know how to proceed with ${other::class}")
        }
    }

    object NoopCacheCalculator : CacheCalculator {
        override fun recalculate(data: PermissionsCacheData) = data

        override fun merge(other: CacheCalculator) = other
    }

    object FullCacheCalculator : CacheCalculator {
        /**
         * Discards the old snapshot and builds one from scratch.
         */
        override fun recalculate(data: PermissionsCacheData) = PermissionsCacheData()

        override fun merge(other: CacheCalculator) = this
    }

    companion object : KLogging()
}
