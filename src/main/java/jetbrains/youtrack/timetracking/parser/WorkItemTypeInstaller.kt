/*
 * Spring service that keeps the work-type keyword tree in line with the stored work item types.
 * install first creates a validity-aware prefix tree under the work-types key. It then adds one
 * entry for each existing XdWorkItemType and finally installs the empty-work-type entry. toLocale
 * moves that empty entry from the old locale to the new one. After construction, listen subscribes
 * this installer to transient changes of XdWorkItemType, and requiresUpdate uses the old entity's
 * changes to decide whether its entry must be refreshed.
 */
package jetbrains.youtrack.timetracking.parser

import java.util.Locale
import javax.annotation.PostConstruct
import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.charisma.parser.XdEntityKeywordInstaller
import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.hasChanges
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
open class WorkItemTypeInstaller(
        @Autowired private val workTypesTreeKey: WorkTypesTreeKey
) : XdEntityKeywordInstaller<XdWorkItemType, WorkTypeFieldValue>(workTypesTreeKey), IPrefixTreeInstaller, ITranslator {

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    /**
     * Handles the empty work type apart from the stored types, so that its entry can be swapped
     * when the locale changes.
     */
    private val emptyInstaller = EmptyWorkTypeInstaller(workTypesTreeKey)

    override fun install() {
        // Creates the tree before any work type is added below.
        prefixTrees.putTree(workTypesTreeKey, prefixIterableFactory.createValidityAwareTree(),
                TreeKeyLocation.NORMAL, TreeKeyLocation.NORMAL, null)

        XdWorkItemType.all().asSequence().forEach {
            add(it)
        }

        emptyInstaller.install()
    }

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        // Removes the entry for fromLocale before adding one for toLocale, so only one locale's
        // entry remains.
        emptyInstaller.uninstall(fromLocale)
        emptyInstaller.install(toLocale)
    }

    override val ordinal: Int get() = 100

    override fun requiresUpdate(old: XdWorkItemType, current: XdWorkItemType): Boolean =
            old.hasChanges(WorkItemTypeInstallerRequiresUpdateClosure)

    /**
     * No parameter predicate is offered for any work type.
     */
    override fun createParamPredicate(expected: XdWorkItemType): IPredicate? = null

    override fun createFieldValue(entity: XdWorkItemType, matchingStart: Int): WorkTypeFieldValue = WorkTypeFieldValue(entity)

    override fun getKey(entity: XdWorkItemType): Iterable<Pair<String, Int>> =
            PrefixTreeInstaller.splitWords(entity.name, 0)

    @PostConstruct
    fun listen() {
        // Relies on the lateinit multiplexer, which field injection sets before the @PostConstruct
        // method runs.
        transientChangesMultiplexer.addListener(XdWorkItemType, this)
    }
}
