/*
 * Finds GitLab and BitBucket changes processors that share the same path, project and VCS server,
 * and merges each group of duplicates into one. A first transaction groups all processors by that
 * key. Each group with more than one member is then merged, with the event listener's
 * ignore-thread registration held around the merge. The merge keeps the processor with the newest
 * change, moves the other processors' changes onto it in batches, and deletes those other
 * processors.
 */
package jetbrains.youtrack.integration.vcs.refactoring

import jetbrains.charisma.event.IEventIssueListener
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.integration.persistence.XdVcsServer
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.sortedBy
import org.joda.time.DateTime
import org.springframework.beans.factory.annotation.Autowired

class RefactoringMergeSameGitlabChangesProcessors : XdRefactoring() {

    @Autowired
    lateinit var eventIssueListener: IEventIssueListener

    override fun getName(): String =
        "jetbrains.youtrack.integration.github.refactoring.RefactoringMergeSameGitlabChangesProcessors"

    /**
     * Returning false means apply opens its own transactions, so collection, each merge step and
     * marking run in separate ones.
     */
    override fun requireTnx(): Boolean = false

    override fun apply() {
        // Both processor types share this map, so a GitLab and a BitBucket processor with the same
        // key end up in one cluster.
        val clusters = HashMap<Triple<String, XdProject, XdVcsServer>, MutableList<XdVcsHostingChangesProcessor>>()
        transactional {
            XdGitLabChangesProcessor.all().asSequence().forEach { p ->
                val existing = clusters[p.index]
                if (existing != null) {
                    logger.info("Found duplicates in GITLAB vcsChangesProcessor ${p.index}")
                    existing.add(p)
                } else {
                    clusters[p.index] = arrayListOf(p)
                }
            }

            XdBitBucketChangesProcessor.all().asSequence().forEach { p ->
                val existing = clusters[p.index]
                if (existing != null) {
                    logger.info("Found duplicates in BitBucket vcsChangesProcessor ${p.index}")
                    existing.add(p)
                } else {
                    clusters[p.index] = arrayListOf(p)
                }
            }
        }

        try {
            eventIssueListener.addIgnoreThread()
            // Singleton clusters are skipped; an exception here passes through the finally and
            // propagates, so markApplied is not reached.
            clusters.values.filter { it.size > 1 }.forEach(::mergeCluster)
        } finally {
            eventIssueListener.removeIgnoreThread()
        }

        transactional {
            markApplied()
        }
    }

    private fun mergeCluster(list: MutableList<XdVcsHostingChangesProcessor>) {
        // Keep the processor with the most recent change (falls back to its local id as a timestamp)
        val lastUpdatedProcessor = transactional {
            list.maxByOrNull { processor ->
                val lastChange = XdVcsChange.filterByMainProcessor(processor).sortedBy(XdVcsChange::date, false).firstOrNull()
                lastChange?.date ?: DateTime(processor.entityId.localId)
            }!!
        }
        // Removing the keeper leaves only the processors to drain and delete; without this the
        // keeper would be deleted too.
        list.remove(lastUpdatedProcessor)
        list.forEach { processor ->
            transactional {
                XdVcsChange.filterByMainProcessor(processor).processInBatches(
                        "Merging same vcs changesProcessors of type ${lastUpdatedProcessor.entity.type}") { change ->
                    change.processors.remove(change.processor)
                    // Repoints the change's main processor and swaps it in the processors
                    // collection, so it no longer references the processor about to be deleted.
                    change.processor = lastUpdatedProcessor
                    change.processors.add(lastUpdatedProcessor)
                }
            }
        }
        // Deletion waits until every change of every duplicate has been moved, each duplicate in
        // its own transaction.
        transactional {
            list.forEach {
                it.delete()
            }
        }
    }

    /**
     * Grouping key; path!! throws for a processor with no path, which aborts apply during
     * collection.
     */
    val XdGitLabChangesProcessor.index: Triple<String, XdProject, XdVcsServer>
        get() {
            return Triple(path!!, project, server)
        }

    val XdBitBucketChangesProcessor.index: Triple<String, XdProject, XdVcsServer>
        get() {
            return Triple(path!!, project, server)
        }
}
