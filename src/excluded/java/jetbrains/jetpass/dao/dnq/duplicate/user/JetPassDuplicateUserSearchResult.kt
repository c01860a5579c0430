/*
 * Holds the outcome of one duplicate-user search. A search job pushes progress updates and then
 * the finished cluster map together with a user-id-to-cluster index; callers can then read, edit,
 * merge or prune the clusters. Every read goes through the read lock and every change through the
 * write lock, so the two maps stay in step. Merging hands a cluster to the user DAO and then drops
 * its users and the cluster from both maps.
 */
package jetbrains.jetpass.dao.dnq.duplicate.user

import java.util.UUID
import java.util.concurrent.locks.ReentrantReadWriteLock
import jetbrains.jetpass.dao.api.API
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.duplicate.user.DuplicateUserCluster
import jetbrains.jetpass.dao.duplicate.user.DuplicateUserSearchResult
import jetbrains.jetpass.dao.duplicate.user.SearchProgress
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.MapValuesSequence
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.merge.findDuplicates.FindUserDuplicatesJobListener
import kotlin.concurrent.read
import kotlin.concurrent.write

private val api: API by SpringUtils.bean()

class JetPassDuplicateUserSearchResult : DuplicateUserSearchResult,
    FindUserDuplicatesJobListener {

    // A new random id is made for each instance.
    override val id: String = UUID.randomUUID().toString()
    private val lock = ReentrantReadWriteLock()
    // Maps a user id to the key of its cluster in _clusters; each change to one map must be
    // matched in the other.
    private var user2cluster: MutableMap<String, Int> = mutableMapOf()
    private var _progress: SearchProgress = SearchProgress.before()
    private var _clusters = mutableMapOf<Int, DuplicateUserCluster>()

    override val progress: SearchProgress
        get() = lock.read {  _progress }
    override val clusters: Sequence<DuplicateUserCluster>
        get() = lock.read { MapValuesSequence(_clusters) }


    override fun updateProgress(progress: SearchProgress) {
        lock.write {
            _progress = progress
        }
    }

    override fun setResults(
        clusters: MutableMap<Int, DuplicateUserCluster>,
        user2cluster: MutableMap<String, Int>
    ) {
        lock.write {
            // Both maps are stored as given, not copied.
            _clusters = clusters
            this.user2cluster = user2cluster
        }
    }

    @Throws(DataAccessException::class)
    fun mergeAll() {
        lock.write {
            // The values are copied to a list first, because each merge removes entries from
            // _clusters during the loop.
            _clusters.values.toList().forEach { merge(it) }
        }
    }

    @Throws(DataAccessException::class)
    fun merge(clusters: List<DuplicateUserCluster>) {
        lock.write {
            clusters.forEach { merge(it) }
        }
    }

    // Called only from the public merge methods, which already hold the write lock.
    @Throws(DataAccessException::class)
    private fun merge(cluster: DuplicateUserCluster) {
        val userIds = cluster.users.map { it.user.id }

        api.userDAO.merge(
            sources = cluster.users.map { it.user },
            login = cluster.login,
            name = cluster.name,
            email = cluster.email,
            jabber = cluster.jabber,
            banned = cluster.banned,
            workflow = null)

        // The cluster key comes from the first user, so a cluster with no users throws here. If
        // the DAO call throws, both maps are left unchanged.
        val clusterId = user2cluster[userIds.first()]
        userIds.forEach { user2cluster.remove(it) }
        _clusters.remove(clusterId)
    }

    @Throws(DataAccessException::class)
    fun update(userId: String, cluster: DuplicateUserCluster) {
        lock.write {
            // An unknown user is an error here, while remove just returns.
            val clusterId = user2cluster [userId] ?: throw ItemNotFoundException("Can't find cluster for user $userId")

            val resolved = _clusters[clusterId] ?: throw ItemNotFoundException("Can't find cluster")

            resolved.login = cluster.login
            resolved.name = cluster.name
            resolved.email = cluster.email
            resolved.jabber = cluster.jabber
            resolved.banned = cluster.banned
        }
    }

    @Throws(DataAccessException::class)
    fun remove(userId: String, removeWholeCluster: Boolean) {
        lock.write {
            val clusterId = user2cluster[userId] ?: return
            val cluster = _clusters[clusterId] ?: return
            // Taking one user out of a two-user cluster leaves no duplicate, so the whole cluster
            // goes. With three users, two remain and the cluster is kept.
            if (removeWholeCluster || cluster.users.size <= 2) {
                cluster.users.forEach { user2cluster.remove(it.user.id) }
                _clusters.remove(clusterId)
            } else {
                cluster.users.removeAll { it.user.id == userId }
                user2cluster.remove(userId)
                // keep only the cluster values that still match one of the remaining users
                var login: String? = null
                var name: String? = null
                var email: String? = null
                var jabber: String? = null

                // Each value is kept only if a remaining user still has it. For example, if only
                // the removed user had the cluster's email, email becomes null. The banned value
                // is not checked.
                cluster.users.forEach {
                    val user = it.user
                    val profile = user.profile
                    if (login == null && cluster.login != null && user.login == cluster.login) {
                        login = cluster.login
                    }
                    if (name == null && cluster.name != null && user.name == cluster.name) {
                        name = cluster.name
                    }
                    if (email == null && cluster.email != null && profile.email?.email == cluster.email) {
                        email = cluster.email
                    }
                    if (jabber == null && cluster.jabber != null && profile.jabber?.jabber == cluster.jabber) {
                        jabber = cluster.jabber
                    }
                }

                cluster.login = login
                cluster.name = name
                cluster.email = email
                cluster.jabber = jabber
            }
        }
    }
}
