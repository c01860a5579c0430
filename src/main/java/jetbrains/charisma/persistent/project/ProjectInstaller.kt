package jetbrains.charisma.persistent.project

import javax.annotation.PostConstruct
import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.charisma.parser.XdEntityKeywordInstaller
import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.IPredicate
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.hasChanges
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Puts every project into the projects' prefix tree under each word of its name, and under its
 * short name into the short names' tree; keeps both in step with the projects made, renamed and
 * deleted later.
 */
@Service("projectInstaller")
class ProjectInstaller(@Autowired private val projectTreeKey: ProjectTreeKey,
                       @Autowired private val projectShortNameTreeKey: ProjectShortNameTreeKey) :
        XdEntityKeywordInstaller<XdProject, Any>(projectTreeKey) {

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override fun install() {
        // The trees must exist before projects are added to them.
        prefixTrees.putTree(projectTreeKey, prefixIterableFactory.createPrefixTree<Any>(),
                TreeKeyLocation.NORMAL, TreeKeyLocation.NORMAL, null)
        prefixTrees.putTree(projectShortNameTreeKey, prefixIterableFactory.createPrefixTree<Any>(),
                TreeKeyLocation.NORMAL, TreeKeyLocation.NORMAL, null)
        XdProject.all().asSequence().forEach { addedAsync(it) }
    }

    override fun getKey(entity: XdProject): Iterable<Pair<String, Int>> = PrefixTreeInstaller.splitWords(entity.name, 0)

    override fun createFieldValue(entity: XdProject, matchingStart: Int): Any = ProjectFieldValue(entity, entity.name, matchingStart)

    override fun createParamPredicate(expected: XdProject): IPredicate? =
            IPredicate { it is ProjectFieldValue && it.fieldValue == expected }

    override fun requiresUpdate(old: XdProject, current: XdProject): Boolean =
            old.hasChanges(XdProject::name) || old.hasChanges(XdProject::shortName)

    override fun addedAsync(added: XdProject) {
        add(added)
        add(projectShortNameTreeKey, added.shortName, ProjectFieldValue(added, added.shortName))
    }

    override fun updatedAsync(old: XdProject, current: XdProject) {
        if (requiresUpdate(old, current)) {
            removedAsync(old)
            addedAsync(current)
        }
    }

    override fun removedAsync(removed: XdProject) {
        remove(removed)
        remove(projectShortNameTreeKey, removed.shortName, createParamPredicate(removed))
    }

    /**
     * Registers after injection so that projects made after the start reach the trees.
     */
    @PostConstruct
    fun listen() {
        transientChangesMultiplexer.addListener(XdProject, this)
    }
}
