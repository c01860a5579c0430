/*
 * Serves an agile board's backlog as an issue tree over REST and, after a full tree is built,
 * registers a live-update subscription for the board's current sprint subscription. getTree loads
 * either the whole backlog tree, filtered by the "query" parameter, or the subtree of one issue
 * named by "subTree". The onHierarchyBuilt hook skips subtree requests. Otherwise it replaces any
 * backlog subscription with the same output id by one built from the loaded nodes, their projects
 * and the source iterable.
 */
package jetbrains.youtrack.agile.rest

import com.jetbrains.teamsys.dnq.database.UniversalEmptyEntityIterable
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import javax.ws.rs.POST
import jetbrains.charisma.main.findSecuredByIdOrNull
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.issue.IssueNode
import jetbrains.charisma.persistent.issue.IssueTreeLoader
import jetbrains.charisma.persistent.queries.toTransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.exodus.query.TreeKeepingEntityIterable
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.agile.settings.backlogListenerContainer
import jetbrains.youtrack.agile.sprint.liveupdate.BacklogSubscription
import jetbrains.youtrack.agile.sprint.liveupdate.BacklogSubscriptionImpl
import jetbrains.youtrack.agile.sprint.liveupdate.SprintSubscription
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.filters.getGapRequest
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.toXd

/**
 * The loader is rooted at the board's backlog folder, and the non-null assertion makes
 * construction throw when the board has no backlog.
 */
class SubscribingBacklogTreeResource(val agile: Agile, flatten: Boolean) : IssueTreeLoader(agile.xdEntity.backlog!! as XdIssueFolder, flatten, false), BacklogTreeResource {


    @POST
    override fun getTree(ignored: Iterable<IssueNode>): Iterable<IssueNode>? {
        // Any non-null subTree value, even an empty one, selects the subtree path, and the ignored
        // request body plays no part in either path.
        val subTreeID = getGapRequest()?.getParameter("subTree")
        if (subTreeID == null) {
            return getIssuesTree(getGapRequest()?.getParameter("query"), null, 0)
        }
        // An unknown id and an id the secured lookup refuses both give null here, so the caller
        // gets an empty list rather than an error.
        val issue: Issue? = findSecuredByIdOrNull(Issue::class.java, subTreeID)
        if (issue == null) {
            return emptyList()
        }
        return getSubTree(issue)
    }


    override fun onHierarchyBuilt(result: ArrayList<IssueNode>, iterable: Iterable<Entity>) {
        // Subtree loads hold only part of the backlog, so they leave the board's existing
        // subscription untouched.
        if (getGapRequest()?.getParameter("subTree") != null) {
            return
        }
        val currentSubscription = agile.currentSubscription
        if (currentSubscription != null) {
            val isseusMap = createMatchIssueMap(result)
            // The old subscription for this output id is removed first, so the new one replaces it
            // rather than running alongside it.
            val subscription = backlogListenerContainer.findSubscription(currentSubscription.output.id)
            if (subscription != null) {
                backlogListenerContainer.unsubscribe(subscription)
            }
            backlogListenerContainer.subscribe(createBacklogSubscription(agile, isseusMap, currentSubscription, iterable, result))
        }
    }

    companion object {


        /**
         * The set holds the project of each loaded issue, resolved through the current transient
         * session. It also holds the backlog's query projects, or the board's projects when that
         * query is empty. Nodes without an issue or project are skipped, and duplicates collapse
         * in the set.
         */
        private fun getProjects(agile: Agile, result: List<IssueNode>): MutableSet<Entity> {
            var queryProjects: XdQuery<XdProject> = agile.backlog!!.xdEntity.queryProjects
            if (queryProjects.isEmpty) {
                queryProjects = agile.xdEntity.projects
            }
            val session = DnqUtils.getCurrentTransientSession()
            val projects = Collections.newSetFromMap(
                    ConcurrentHashMap<Entity, Boolean>(result.size))
            for (node in result) {
                val entity = node.issue?.let {
                    it.toTransientEntity(session)
                            ?.let { it.toXd<XdIssue>() }
                            ?.let { it.project }
                            ?.entity
                }
                if (entity != null) {
                    projects.add(entity)
                }
            }
            projects.addAll(queryProjects.entityIterable)
            return projects
        }

        // An iterable backed by an empty source is not passed on to the subscription
        private fun adjustIterable(iterable: Iterable<Entity>): Iterable<Entity>? {
            val base = unwrap(iterable)
            if (base != null) {
                return if (base.source === EntityIterableBase.EMPTY ||
                        base.source === UniversalEmptyEntityIterable.INSTANCE) null else iterable
            }
            return iterable
        }

        /**
         * A TreeKeepingEntityIterable is instantiated first so its concrete instance can be
         * checked. Anything that is not an EntityIterableBase gives null, and adjustIterable then
         * keeps the iterable unchanged.
         */
        private fun unwrap(iterable: Iterable<Entity>): EntityIterableBase? {
            when (iterable) {
                is TreeKeepingEntityIterable -> {
                    iterable.instantiate()
                    val instance = iterable.getInstance()
                    return if (instance is EntityIterableBase) instance else null
                }
                is EntityIterableBase -> {
                    return iterable
                }
                else -> {
                    return null
                }
            }
        }

        /**
         * Nodes without an issue are left out, and if an issue appears twice, the later node's
         * flag wins.
         */
        private fun createMatchIssueMap(nodes: ArrayList<IssueNode>): ConcurrentHashMap<EntityId, Boolean> {
            val newMap = ConcurrentHashMap<EntityId, Boolean>(
                    nodes.size)
            for (issueNode in nodes) {
                val issue = issueNode.issue
                if (issue != null) {
                    newMap.put(issue, issueNode.matches)
                }
            }
            return newMap
        }

        /**
         * The iterable passed on is null when its source is an empty iterable.
         */
        fun createBacklogSubscription(agile: Agile,
                                      issueMap: ConcurrentHashMap<EntityId, Boolean>,
                                      subscription: SprintSubscription,
                                      iterable: Iterable<Entity>,
                                      result: List<IssueNode>): BacklogSubscription {
            return BacklogSubscriptionImpl(subscription.output,
                    issueMap,
                    getProjects(agile, result),
                    adjustIterable(iterable),
                    subscription.sprint)
        }
    }

}
