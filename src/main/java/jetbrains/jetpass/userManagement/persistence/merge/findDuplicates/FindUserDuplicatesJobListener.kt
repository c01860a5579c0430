/*
 * Callbacks for a duplicate-user search: updateProgress takes progress snapshots, and setResults
 * takes the clusters keyed by Int together with a String-to-Int map.
 */
package jetbrains.jetpass.userManagement.persistence.merge.findDuplicates

import jetbrains.jetpass.dao.duplicate.user.DuplicateUserCluster
import jetbrains.jetpass.dao.duplicate.user.SearchProgress

interface FindUserDuplicatesJobListener {
    fun updateProgress(progress: SearchProgress)
    fun setResults(clusters: Map<Int, DuplicateUserCluster>, user2cluster: Map<String, Int>)
}
