/*
 * Keeps a prefix tree of keywords that resolve to agile boards in sprint fields. Each board's name
 * presentation is split into words, and each word is installed as a BoardSprintFieldNode tied to
 * that board. After construction the installer registers itself for XdAgile changes. A change to a
 * board's name or disableSprints triggers an update, and toggling disableSprints also shows or
 * hides every sprint of that board through SprintFieldType. On a locale switch, all keys built for
 * the old locale are removed with a board-specific predicate and the whole set is reinstalled.
 */
package jetbrains.youtrack.agile.persistence.parser

import java.util.Locale

import javax.annotation.PostConstruct

import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.charisma.parser.XdEntityKeywordInstaller
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.l10n.localizationService
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.parser.api.IPredicate

import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.hasChanges

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class BoardSprintKeyWordInstaller @Autowired constructor(categoryTreeKey: CategoryTreeKey) :
        XdEntityKeywordInstaller<XdAgile, BaseFieldNode<*>>(categoryTreeKey), ITranslator, IPrefixTreeInstaller {

    @Autowired
    lateinit var sprintFieldType: SprintFieldType

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override val ordinal: Int
        get() = 200

    /**
     * The node carries the board's first alias as its text and the offset where the match began.
     */
    override fun createFieldValue(entity: XdAgile, matchingStart: Int): BaseFieldNode<*> =
            BoardSprintField(entity).let { BoardSprintFieldNode(it, it.aliases.first(), matchingStart) }

    // Outside the default locale the board is also findable by its whole default-locale presentation
    override fun getKey(entity: XdAgile): Iterable<Pair<String, Int>> =
            PrefixTreeInstaller.splitWords(entity.name.getBoardPresentation(), 0) +
            (if (localizationService.isDefaultLocale)
                emptyList()
            else
                listOf(entity.name.getBoardPresentation(ILocalizer.DEFAULT_LOCALE) to 0))

    @PostConstruct
    fun listen() {
        transientChangesMultiplexer.addListener(XdAgile, this)
    }

    /**
     * Only a change of disableSprints, in either direction, touches the board's sprints; a rename
     * goes only through the base update.
     */
    override fun updatedAsync(old: XdAgile, current: XdAgile) {
        super.updatedAsync(old, current)
        if (old.disableSprints && !current.disableSprints) {
            current.sprints.asIterable().forEach { sprintFieldType.showSprint(it) }
        } else if (!old.disableSprints && current.disableSprints) {
            current.sprints.asIterable().forEach { sprintFieldType.hideSprint(it) }
        }
    }


    override fun install() {
        install(XdAgile.all().asIterable())
    }

    /**
     * Changes to any other attribute leave the installed keys untouched, so they cause no
     * reindexing.
     */
    override fun requiresUpdate(old: XdAgile, current: XdAgile): Boolean =
            (old hasChanges XdAgile::name) || (old hasChanges XdAgile::disableSprints)


    /**
     * Matches only nodes of this exact board, so removing a word that two boards share leaves the
     * other board's entry in place.
     */
    override fun createParamPredicate(expected: XdAgile) =
            IPredicate { it is BoardSprintFieldNode && it.field.agile == expected }

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        // In the same locale the keys would be identical, so returning early avoids a needless
        // removal and reinstall.
        if (fromLocale == toLocale) {
            return
        }
        uninstall(fromLocale)
        install()
    }

    private fun getKeys(agile: XdAgile, locale: Locale): Iterable<Pair<String, Int>> {
        return PrefixTreeInstaller.splitWords(agile.name.getBoardPresentation(locale), 0)

    }

    /**
     * Recomputes the keys the way getKey builds them for the given locale, including the whole
     * default-locale presentation outside the default locale, so every entry installed for that
     * locale can be found and removed.
     */
    private fun uninstall(locale: Locale) {
        XdAgile.all().asSequence().forEach { agile ->
            val keys = getKeys(agile, locale) + (if (localizationService.isDefaultLocale(locale))
                emptyList()
            else
                listOf(agile.name.getBoardPresentation(ILocalizer.DEFAULT_LOCALE) to 0))

            keys.forEach { remove(treeKey, it.first, createParamPredicate(agile)) }
        }
    }
}
