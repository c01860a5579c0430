/*
 * Builds the tags' tree at install time and then edits it through the base installer's listener
 * callbacks. install registers an empty tree under tagTreeKey and adds each existing tag. listen
 * subscribes the bean to tag changes once Spring has built it. Each tag is one TagFieldValue under
 * its whole name with matching start 0.
 */
package jetbrains.charisma.parser

import javax.annotation.PostConstruct
import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.charisma.parser.filter.TagFieldValue
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.persistent.XdIssueTag
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.hasChanges
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Puts every tag into the tags' prefix tree under its name, and keeps the tree in step with the tags made,
 * renamed and deleted later.
 */
@Service("tagInstaller")
class TagInstaller(@Autowired private val tagTreeKey: TagTreeKey) : XdEntityKeywordInstaller<XdIssueTag, Any>(tagTreeKey) {

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override fun install() {
        // Registers a fresh empty tree under the key before any tag is added to it.
        prefixTrees.putTree(tagTreeKey, prefixIterableFactory.createPrefixTree<Any>(), TreeKeyLocation.NORMAL, TreeKeyLocation.NORMAL, null)
        XdIssueTag.all().asSequence().forEach { add(it) }
    }

    override fun getKey(entity: XdIssueTag): Iterable<Pair<String, Int>> = listOf(entity.name to 0)

    override fun createFieldValue(entity: XdIssueTag, matchingStart: Int): Any = TagFieldValue(entity)

    /**
     * Removal picks only the node of this very tag, so another tag with the same name keeps its
     * node.
     */
    override fun createParamPredicate(expected: XdIssueTag): IPredicate? = IPredicate { it is TagFieldValue && it.fieldValue == expected }

    /**
     * Only a name change makes updatedAsync remove and re-add the tag; other edits leave the tree
     * as it is.
     */
    override fun requiresUpdate(old: XdIssueTag, current: XdIssueTag): Boolean = old.hasChanges(XdIssueTag::name)

    @PostConstruct
    fun listen() {
        // Runs after injection, since transientChangesMultiplexer is set only then.
        transientChangesMultiplexer.addListener(XdIssueTag, this)
    }
}
