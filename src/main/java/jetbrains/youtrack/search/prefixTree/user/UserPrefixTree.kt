/*
 * Keeps per-project marks beside a prefix tree of users: which nodes hold a user who can read
 * issues in a project, and which nodes have such a node somewhere below them. Adding or removing
 * values updates the marks incrementally along the traced root-to-node path. recalculate()
 * rebuilds both sets from the whole tree, and recalculateForProject only adds marks for one
 * project. The query methods and every update share the sets object, which is guarded by one
 * read-write lock.
 */
package jetbrains.youtrack.search.prefixTree.user

import java.util.Stack
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.main.reverseIterator
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.exodus.core.dataStructures.hash.IntHashMap
import jetbrains.exodus.core.dataStructures.hash.LinkedHashSet
import jetbrains.exodus.core.dataStructures.hash.PackedLongHashSet
import jetbrains.exodus.core.dataStructures.persistent.PersistentLongMap
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission.READ_ISSUE
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.search.prefixTree.Node
import jetbrains.youtrack.search.prefixTree.ValidityAwarePrefixTree

import kotlinx.dnq.query.DnqFilterDsl
import kotlinx.dnq.query.asIterable

import mu.KLogging

import org.springframework.stereotype.Component

@LocalScoped
@Component("userPrefixTree")
open class UserPrefixTree : ValidityAwarePrefixTree<BaseFieldValue<XdUser>>() {

    companion object : KLogging() {
        /**
         * Shared sentinel used as a childless node's own child-project set in the tree walk below;
         * nothing is ever added to it, so it must stay empty.
         */
        private val EMPTY_LONG_LINKED_HASH_SET = LinkedHashSet<Long>()
    }

    /**
     * Guards every read and change of sets, including replacing the whole object.
     */
    private val lock: ReadWriteLock = ReentrantReadWriteLock()

    /**
     * Replaced as a whole by recalculate(), so do not cache a reference to it outside the lock.
     */
    private var sets = BitSets()

    override fun removeValues(key: CharIterable, predicate: IPredicate?): Iterable<BaseFieldValue<XdUser>> {
        val (trace, removed) = removeValuesAndTrace(key, predicate)
        // The marks are fixed up only when something was actually removed and the removal produced
        // a path to walk.
        if (removed.isNotEmpty() && !trace.isNullOrEmpty()) {
            recalculateForPath(trace!!)
        }
        @Suppress("UNCHECKED_CAST")
        return removed as Iterable<BaseFieldValue<XdUser>>
    }

    fun recalculateForKeys(keys: Iterable<String>) {
        keys.forEach {
            // Keys missing from the tree give no trace and are skipped.
            val trace = getTrace(charIterableFactory.createCharSequenceIterable(it)) ?: return@forEach
            recalculateForPath(trace)
        }
    }

    /**
     * Works leaf-first along the trace: first the last node's value marks are reset to the
     * projects its remaining users can read, then each change climbs through the ancestors' child
     * marks until it stops mattering.
     */
    private fun recalculateForPath(trace: List<Node>) {
        val nIt = trace.reverseIterator()
        val last = nIt.next()
        val currentProjects = last.values
                .mapNotNull { it.fieldValue }
                .flatMap { security.getProjectsUnordered(it, READ_ISSUE, true) }
        // Every project the remaining users cannot read is a candidate for removal from this node.
        val projects = XdProject.all().asIterable() - currentProjects
        write {
            // A project moves upward only if it was newly marked here and the node had no child
            // mark for it, because in that case the ancestors have not seen it yet.
            val addedToProcess = currentProjects.filter { sets.projectNodesWithValues.add(it.entity with last) && it.entity with last !in sets.projectNodesWithChildren }.toMutableList()
            // The short-circuit matters: remove() always runs, and the child-mark test only
            // decides the case where nothing was removed.
            val removedToProcess = projects.filter { sets.projectNodesWithValues.remove(it.entity with last) || it.entity with last in sets.projectNodesWithChildren }.toMutableList()
            while (nIt.hasNext() && (removedToProcess.isNotEmpty() || addedToProcess.isNotEmpty())) {
                val node = nIt.next()
                removedToProcess.listIterator().let { prIt ->
                    val nodeChildren = node.getChildren()
                    while (prIt.hasNext()) {
                        val project = prIt.next()
                        // A sibling subtree still marks this project, so this node and everything
                        // above it keep their marks and the climb stops here.
                        if (nodeChildren.containsProject(project.entity)) {
                            prIt.remove()
                        } else {
                            if (sets.projectNodesWithChildren.remove(project.entity with node) && project.entity with node !in sets.projectNodesWithValues) {
                                // the project is gone from this node, keep propagating to the parent
                            } else {
                                // The child mark was absent, or this node still has its own value
                                // mark, so the ancestors are unaffected.
                                prIt.remove()
                            }
                        }
                    }
                }
                addedToProcess.listIterator().let { paIt ->
                    while (paIt.hasNext()) {
                        val project = paIt.next()
                        // Once an ancestor already has the child mark, every node above it has it
                        // too, which ends the climb for this project.
                        if (project.entity with node in sets.projectNodesWithChildren)
                            paIt.remove()
                        else
                            sets.projectNodesWithChildren.add(project.entity with node)
                    }
                }
            }
        }
    }

    private fun Iterable<PersistentLongMap.Entry<Node>>.containsProject(project: Entity): Boolean {
        // Taking the read lock here is allowed while the caller holds the write lock, because
        // ReentrantReadWriteLock lets the write holder also take the read lock.
        return read {
            any { project with it.value in sets.projectNodesWithValues || project with it.value in sets.projectNodesWithChildren }
        }
    }


    override fun addValue(key: CharIterable, value: BaseFieldValue<XdUser>): Node {
        val nodes = addValueAndTrace(key, value)
        val last = nodes.last()
        // A value with no user adds no marks.
        value.fieldValue?.let {
            recalculate(nodes, it)
        }
        return last
    }

    private fun recalculate(path: List<Node>, fieldValue: XdUser) {
        // When recalculation is not allowed, the marks are left untouched.
        if (recalculateAllowed) {
            val projects = security.getProjectsUnordered(fieldValue, READ_ISSUE, true)
            lock.writeLock().withLock {
                projects.forEach {
                    path.reverseIterator().let { nIt ->
                        sets.projectNodesWithValues.add(it.entity with nIt.next())
                        while (nIt.hasNext()) {
                            val next = it.entity with nIt.next()
                            if (next in sets.projectNodesWithChildren) {
                                break
                            } else {
                                sets.projectNodesWithChildren.add(next)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both queries use Kotlin's all, so an empty project list gives true.
     */
    fun containsInChildren(projects: Iterable<XdProject>, node: Node) = read {
        projects.all { it.entity with node in sets.projectNodesWithChildren }
    }


    fun containsInValues(projects: Iterable<XdProject>, node: Node) = read {
        projects.all { it.entity with node in sets.projectNodesWithValues }
    }


    fun recalculate() {
        if (recalculateAllowed) {
            // The replacement sets are built first and swapped in under a short write lock, so
            // readers keep using the old marks until the swap.
            val newSets = BitSets()
            recalculate(immutableChildren(), newSets)
            write {
                sets = newSets
            }
        }
    }

    fun recalculateForProject(project: XdProject) {
        write {
            recalculateForProject(root, project)
        }
    }

    private fun recalculateForProject(node: Node, project: XdProject): Boolean {
        // The fold calls the recursion before the || acc, so every child subtree is visited even
        // after a true result; swapping the operands would skip the remaining siblings.
        val childrenResult = node.getChildren().fold(false) { acc, entry ->
            recalculateForProject(entry.value, project) || acc
        }
        if (childrenResult) {
            sets.projectNodesWithChildren.add(project.entity with node)
        }
        val valuesResult = node.values.any { nodeValue ->
            nodeValue.fieldValue?.let {
                security.hasPermission(it, READ_ISSUE, project)
            } ?: false
        }
        if (valuesResult)
            sets.projectNodesWithValues.add(project.entity with node)
        // Returns true so the parent gets its child mark. This pass only adds marks and never
        // clears stale ones.
        return childrenResult || valuesResult
    }

    private fun recalculate(childrenMap: PersistentLongMap.ImmutableMap<Node>, sets: BitSets) {
        // Iterative post-order walk. Each stack entry pairs a node with its parent's set, which
        // collects the project ids found in that node's subtree.
        val stack = Stack<Pair<Node, LinkedHashSet<Long>>>()
        stack.push(root to LinkedHashSet())
        val childrenProjects = IntHashMap<LinkedHashSet<Long>>()

        while (stack.isNotEmpty()) {
            val (node, projects) = stack.peek()!!
            // A node is seen twice. The first time it has no entry, so its children are pushed.
            // The second time its children are done, so it is processed and popped.
            childrenProjects.get(node.nodeNumber).let {
                if (it == null) {
                    var subProjects = EMPTY_LONG_LINKED_HASH_SET
                    node.getChildren(childrenMap).forEach {
                        if (subProjects === EMPTY_LONG_LINKED_HASH_SET) {
                            // The set is allocated only when the node has children, so leaves
                            // share the sentinel instead.
                            subProjects = LinkedHashSet(200, 0.5F)
                        }
                        stack.push(it.value to subProjects)
                    }
                    childrenProjects[node.nodeNumber] = subProjects
                } else {
                    childrenProjects.remove(node.nodeNumber)
                    stack.pop()
                    write {
                        it.forEach {
                            // Every project found below this node gets a child mark here and is
                            // passed up into the parent's set.
                            sets.projectNodesWithChildren.add(it with node)
                            projects.add(it)
                        }
                    }
                    node.values.forEach fe@{ nv ->
                        nv.fieldValue?.let { user ->
                            if (!user.isRemoved)
                                security.getProjectsUnordered(user, READ_ISSUE, true).iterator().let { projectSequence ->
                                    if (projectSequence.hasNext()) {
                                        write {
                                            do {
                                                val p = projectSequence.next()
                                                sets.projectNodesWithValues.add(p.entity with node)
                                                projects.add(p.entityId.localId)
                                            } while (projectSequence.hasNext())
                                        }
                                    }
                                }
                        }
                    }
                }
            }
        }
    }

    @DnqFilterDsl
    private inline fun <T> read(lambda: () -> T): T = lock.readLock().withLock(lambda)

    @DnqFilterDsl
    private inline fun <T> write(lambda: () -> T): T = lock.writeLock().withLock(lambda)

    // Project/node handles: nodes having own values or descendants with users who can read the project
    private class BitSets {
        // The two sets use different load factors: 0.7 for child marks and 0.5 for value marks.
        val projectNodesWithChildren = PackedLongHashSet(null, 0.7F)
        val projectNodesWithValues = PackedLongHashSet(null, 0.5F)
    }
}
