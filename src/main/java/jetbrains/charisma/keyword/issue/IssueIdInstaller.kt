package jetbrains.charisma.keyword.issue

import javax.annotation.PostConstruct
import jetbrains.charisma.parser.XdEntityKeywordInstaller
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import jetbrains.youtrack.parser.api.PrefixCollection
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.util.hasChanges
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Service

/**
 * Puts every project's short name and "-" into the tree of issue ids, followed by the numbers of its issues; keeps
 * the tree in step with the projects made, renamed and deleted later.
 */
@Service("issueIdInstaller")
open class IssueIdInstaller(@Autowired @Qualifier("issueIdTreeKey") private val issueTreeKey: IdentityPrefixCollectionKey<Any>) :
        XdEntityKeywordInstaller<XdProject, Any>(issueTreeKey) {

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override fun install() {
        // Among the alone values too, so that "#ABC-12" finds the issue; a bare "ABC-12" is read by the Issue rule.
        prefixTrees.putTree(issueTreeKey, ConcatVariableSuffix<IssueIdFieldValue>() as PrefixCollection<Any, Any>,
                TreeKeyLocation.MINOR, TreeKeyLocation.NONE, null)
        install(XdProject.all().asIterable())
    }

    override fun getKey(entity: XdProject): Iterable<Pair<String, Int>> = listOf("${entity.shortName}-" to 0)

    override fun createFieldValue(entity: XdProject, matchingStart: Int): Any = IssueNumberIterable(entity)

    override fun createParamPredicate(expected: XdProject): IPredicate? =
            IPredicate { it is IssueNumberIterable && it.project == expected }

    override fun requiresUpdate(old: XdProject, current: XdProject): Boolean = old.hasChanges(XdProject::shortName)

    @PostConstruct
    fun listen() {
        transientChangesMultiplexer.addListener(XdProject, this)
    }
}
