package jetbrains.charisma.keyword.issue

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Service

/**
 * Puts every project into the tree of issue numbers, where a bare number ("12") is read as the issue of that number in
 * each project; the issue field takes it only in the projects of the search. Follows the projects made and deleted later.
 */
@Service("issueNumberInstaller")
class IssueNumberInstaller(@Autowired @Qualifier("issueNumberTreeKey") treeKey: IdentityPrefixCollectionKey<Any>) :
        IssueIdInstaller(treeKey) {

    override fun getKey(entity: XdProject): Iterable<Pair<String, Int>> = listOf("" to 0)

    override fun createFieldValue(entity: XdProject, matchingStart: Int): Any = IssueNumberIterable(entity) { IssueNumberFieldValue(it) }

    override fun requiresUpdate(old: XdProject, current: XdProject): Boolean = false
}
