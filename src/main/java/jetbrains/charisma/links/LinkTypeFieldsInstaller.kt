/*
 * Builds one LinkTypeField for each link type and direction, and adds it to the tree under the
 * category tree key as a BaseFieldNode named by its role. install() loads every existing link
 * type. listen() registers this service with the transient changes multiplexer. From then on, link
 * types that are added, updated or removed add, replace or drop their fields, but only once
 * prefixTrees is initialized. Each field takes its values from the issue id and issue number
 * trees.
 */
package jetbrains.charisma.links

import javax.annotation.PostConstruct
import jetbrains.charisma.keyword.issue.IssueIdTreeKey
import jetbrains.charisma.keyword.issue.IssueNumberTreeKey
import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asIterable
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Puts a field for each link type and direction, named by its role, into the tree of field names; keeps the tree in
 * step with the link types made, renamed and deleted later.
 */
@Service
class LinkTypeFieldsInstaller(@Autowired categoryTreeKey: CategoryTreeKey) :
        PrefixTreeInstaller<XdIssueLinkPrototype, BaseFieldNode<*>>(categoryTreeKey), XdEntityListener<XdIssueLinkPrototype> {

    @Autowired
    lateinit var issueIdTreeKey: IssueIdTreeKey

    @Autowired
    lateinit var issueNumberTreeKey: IssueNumberTreeKey

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override val ordinal: Int
        get() = 100

    override fun install() {
        XdIssueLinkPrototype.all().asIterable().forEach { add(it) }
    }

    private fun add(added: XdIssueLinkPrototype) {
        for (direction in directions(added)) {
            // Both trees are given, so a role can be followed by a full id or a bare number, as in
            // "subtask of: ABC-12" or "subtask of: 12".
            val field = LinkTypeField(added.getDirectedLink(direction), listOf(issueIdTreeKey, issueNumberTreeKey))
            // LinkTypeField has a single alias, its capitalized role, and remove() looks up that
            // same key.
            field.aliases.forEach { add(treeKey, it.alias, BaseFieldNode(field, it)) }
        }
    }

    private fun remove(removed: XdIssueLinkPrototype) {
        for (direction in directions(removed)) {
            // Other fields can share the role's name, so the predicate compares the prototype's
            // entityId and removes only the nodes of this link type.
            remove(treeKey, removed.getDirectedLink(direction).capitalizedRole,
                    IPredicate { it is BaseFieldNode<*> && (it.field as? AbstractLinkTypeField)?.link?.prototype?.entityId == removed.entityId })
        }
    }

    // Before the trees are built, install() reads every link type, so changes arriving earlier need no handling here.
    override fun addedAsync(added: XdIssueLinkPrototype) {
        if (prefixTrees.isInited) add(added)
    }

    override fun updatedAsync(old: XdIssueLinkPrototype, current: XdIssueLinkPrototype) {
        if (prefixTrees.isInited) {
            // Old names are dropped before the current ones go in. A role renamed from "subtask
            // of" to "child of" loses its old key and gains the new one.
            remove(old)
            add(current)
        }
    }

    override fun removedAsync(removed: XdIssueLinkPrototype) {
        if (prefixTrees.isInited) remove(removed)
    }

    /**
     * A directed type gives two fields, outward and inward; an undirected type gives one field of
     * direction BOTH.
     */
    private fun directions(prototype: XdIssueLinkPrototype) =
            if (prototype.directed) listOf(LinkDirection.OUTWARD, LinkDirection.INWARD) else listOf(LinkDirection.BOTH)

    @PostConstruct
    fun listen() {
        // Runs after injection, so transientChangesMultiplexer is set before events arrive.
        transientChangesMultiplexer.addListener(XdIssueLinkPrototype.Companion, this)
    }
}
