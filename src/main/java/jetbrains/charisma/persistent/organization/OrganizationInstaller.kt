/*
 * Keeps the search's prefix tree of organizations in step with the stored organizations. install
 * creates the tree and fills it with every organization, one entry per word of its name. The
 * listener registered after injection passes later changes to the installer's hooks. Entries are
 * OrganizationFieldValue objects, and the predicate finds them again by the organization they
 * hold.
 */
package jetbrains.charisma.persistent.organization

import javax.annotation.PostConstruct
import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.charisma.parser.XdEntityKeywordInstaller
import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.parser.api.IPredicate
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.util.hasChanges
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Puts every organization into the organizations' prefix tree under each word of its name.
 */
@Service("organizationInstaller")
class OrganizationInstaller(@Autowired private val organizationTreeKey: OrganizationTreeKey) :
        XdEntityKeywordInstaller<XdOrganization, Any>(organizationTreeKey) {

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override fun install() {
        // The tree must exist before organizations are added to it.
        prefixTrees.putTree(organizationTreeKey, prefixIterableFactory.createPrefixTree<Any>(),
                TreeKeyLocation.NORMAL, TreeKeyLocation.NORMAL, null)
        // Fills the tree with every organization stored at this point.
        install(XdOrganization.all().asIterable())
    }

    /**
     * Each word of the name, with its start offset, becomes a key. A null name is read as an empty
     * string.
     */
    override fun getKey(entity: XdOrganization): Iterable<Pair<String, Int>> = PrefixTreeInstaller.splitWords(entity.name ?: "", 0)

    override fun createFieldValue(entity: XdOrganization, matchingStart: Int): Any =
            OrganizationFieldValue(entity, entity.name ?: "", matchingStart)

    /**
     * Matches entries by the organization they wrap, not by the name text.
     */
    override fun createParamPredicate(expected: XdOrganization): IPredicate? =
            IPredicate { it is OrganizationFieldValue && it.fieldValue == expected }

    /**
     * Only a name change counts, since getKey reads nothing else from the organization.
     */
    override fun requiresUpdate(old: XdOrganization, current: XdOrganization): Boolean = old.hasChanges(XdOrganization::name)

    override fun removedSync(removed: XdOrganization) {
        remove(removed)
    }

    /**
     * Registers after injection so that the organizations' changes reach the tree.
     */
    @PostConstruct
    fun listen() {
        transientChangesMultiplexer.addListener(XdOrganization, this)
    }
}
