/*
 * Keeps a prefix tree of saved-search names for the query parser. install() makes an empty tree
 * and adds each saved search to it. The listener registered after construction then passes on
 * later changes, and requiresUpdate picks out renames.
 */
package jetbrains.charisma.watchfolder

import javax.annotation.PostConstruct
import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.charisma.parser.XdEntityKeywordInstaller
import jetbrains.charisma.persistent.issueFolders.SavedQueryFieldValue
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.persistent.XdSavedQuery
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.hasChanges
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Puts every saved search but the hidden ones into the saved searches' prefix tree under its name, and keeps the
 * tree in step with the saved searches made, renamed and deleted later.
 */
@Service("savedQueryInstaller")
class SavedQueryInstaller(@Autowired private val savedQueryTreeKey: SavedQueryTreeKey) : XdEntityKeywordInstaller<XdSavedQuery, Any>(savedQueryTreeKey) {

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override fun install() {
        prefixTrees.putTree(savedQueryTreeKey, prefixIterableFactory.createPrefixTree<Any>(), TreeKeyLocation.NORMAL, TreeKeyLocation.NORMAL, null)
        XdSavedQuery.all().asSequence().forEach { add(it) }
    }

    /**
     * Hidden searches yield no key and so stay out of the tree; a visible one is keyed by its
     * whole name from position 0.
     */
    override fun getKey(entity: XdSavedQuery): Iterable<Pair<String, Int>> = if (entity.hidden) emptyList() else listOf(entity.name to 0)

    override fun createFieldValue(entity: XdSavedQuery, matchingStart: Int): Any = SavedQueryFieldValue(entity)

    /**
     * Matches only field values that wrap this very saved search.
     */
    override fun createParamPredicate(expected: XdSavedQuery): IPredicate? = IPredicate { it is SavedQueryFieldValue && it.fieldValue == expected }

    /**
     * Only a change of name asks for an update, since the name is the only thing getKey keys by.
     */
    override fun requiresUpdate(old: XdSavedQuery, current: XdSavedQuery): Boolean = old.hasChanges(XdSavedQuery::name)

    /**
     * Runs after injection, once transientChangesMultiplexer has been set.
     */
    @PostConstruct
    fun listen() {
        transientChangesMultiplexer.addListener(XdSavedQuery, this)
    }
}
