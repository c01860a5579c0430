package jetbrains.charisma.keyword.issue

import javax.annotation.PostConstruct
import jetbrains.charisma.parser.XdEntityKeywordInstaller
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixCollection
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asIterable
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Puts every project into the tree of issue numbers, where a bare number ("12") is read as the issue of that number in
 * each project; the issue field takes it only in the projects of the search. Follows the projects made and deleted later.
 */
@Service("issueNumberInstaller")
class IssueNumberInstaller(@Autowired private val issueNumberTreeKey: IssueNumberTreeKey) :
        XdEntityKeywordInstaller<XdProject, Any>(issueNumberTreeKey) {

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override fun install() {
        prefixTrees.putTree(issueNumberTreeKey, ConcatVariableSuffix<IssueIdFieldValue>() as PrefixCollection<Any, Any>,
                TreeKeyLocation.MINOR, TreeKeyLocation.NONE, null)
        install(XdProject.all().asIterable())
    }

    override fun getKey(entity: XdProject): Iterable<Pair<String, Int>> = listOf("" to 0)

    override fun createFieldValue(entity: XdProject, matchingStart: Int): Any = IssueNumberIterable(entity) { IssueNumberFieldValue(it) }

    override fun createParamPredicate(expected: XdProject): IPredicate? =
            IPredicate { it is IssueNumberIterable && it.project == expected }

    override fun requiresUpdate(old: XdProject, current: XdProject): Boolean = false

    @PostConstruct
    fun listen() {
        transientChangesMultiplexer.addListener(XdProject, this)
    }
}
