/*
 * Fills the command prefix tree with the names of predefined commands and issue link roles, then
 * keeps it current. install adds every predefined command type under its localized name, plus a
 * hidden default-locale alias, and every link prototype in each of its directions. A listener on
 * XdIssueLinkPrototype changes adds, rebuilds or removes link entries once prefixTrees is
 * initialised. toLocale swaps the predefined entries when the locale changes. Every removal passes
 * a name together with a predicate, so only the entries of one command type or one prototype
 * direction are taken from a name.
 */
package jetbrains.youtrack.commands.plugin

import java.util.Locale
import javax.annotation.PostConstruct
import jetbrains.charisma.keyword.prefixTrees
import jetbrains.charisma.parser.filter.PrefixTreeInstaller
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.l10n.localizationService
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import jetbrains.youtrack.commands.impl.type.CommandType
import jetbrains.youtrack.commands.impl.type.LinkCommand
import jetbrains.youtrack.commands.impl.type.PredefinedCommand
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.persistent.XdApplicationMetaData
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.util.hasChanges
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
open class CommandsInstaller(
        @Autowired
        val commandTreeKey: CommandTreeKey
) : PrefixTreeInstaller<Any, CommandType>(commandTreeKey), IPrefixTreeInstaller, ITranslator {

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    override val ordinal: Int
        get() = 100

    override fun install() {
        addPredefinedCommandTypes()
        addLinkTypes()
    }

    /**
     * Outward entries are added for every prototype, and inward entries only for directed ones;
     * the listener below keeps the same rule.
     */
    private fun addLinkTypes() {
        XdIssueLinkPrototype.all().asIterable().forEach {
            addLinkPrototype(it, true)
            if (it.directed) {
                addLinkPrototype(it, false)
            }
        }
    }

    fun addPredefinedCommandTypes() {
        addPredefinedCommandTypes(XdApplicationMetaData.getLocale())
    }

    /**
     * With a non-default locale each type gets two entries: the localized name, which is
     * suggested, and the default-locale name, which matches but is never suggested. With the
     * default locale only the first entry is added.
     */
    private fun addPredefinedCommandTypes(toLocale: Locale) {
        val defaultLocale = localizationService.isDefaultLocale(toLocale)
        for (ct in PredefinedCommandType.values()) {
            add(commandTreeKey, ct.getName(toLocale), PredefinedCommand(ct))
            if (!defaultLocale) {
                add(commandTreeKey, ct.getName(ILocalizer.DEFAULT_LOCALE), PredefinedCommand(ct, false))
            }
        }
    }

    /**
     * Looks names up in the locale XdApplicationMetaData reports at call time, so it finds only
     * entries that were added under that locale's names.
     */
    private fun removePredefinedCommandTypesInCurrentLocale() {
        val defaultLocale = localizationService.isDefaultLocale
        for (ct in PredefinedCommandType.values()) {
            remove(commandTreeKey, ct.getName(XdApplicationMetaData.getLocale()), getPredicate(ct))
            if (!defaultLocale) {
                remove(commandTreeKey, ct.getName(ILocalizer.DEFAULT_LOCALE), getPredicate(ct))
            }
        }
    }

    @PostConstruct
    fun listen() {
        // Registered once after injection. Each callback does nothing until prefixTrees is
        // initialised, which leaves the initial fill to install.
        transientChangesMultiplexer.addListener(XdIssueLinkPrototype.Companion, object : XdEntityListener<XdIssueLinkPrototype> {
            override fun addedAsync(added: XdIssueLinkPrototype) {
                if (prefixTrees.isInited) {
                    // Unlike addLinkPrototype, a newly added prototype is entered only under its
                    // presentations and not also under the raw role name.
                    add(commandTreeKey, added.sourceToTargetPresentation, LinkCommand(added, true))
                    if (added.directed) {
                        add(commandTreeKey, added.targetToSourcePresentation, LinkCommand(added, false))
                    }
                }
            }

            override fun updatedAsync(old: XdIssueLinkPrototype, current: XdIssueLinkPrototype) {
                if (prefixTrees.isInited) {
                    // A changed outward presentation replaces the outward entries: old supplies
                    // the names to remove and current supplies the names to add.
                    if (old.sourceToTargetPresentation != current.sourceToTargetPresentation) {
                        removeLinkPrototype(old, true)
                        addLinkPrototype(current, true)
                    }
                    // When directed changed, becoming undirected removes the inward entries and
                    // becoming directed adds them. When it stayed true, the inward entries are
                    // rebuilt even if the inward names are unchanged.
                    if (old.hasChanges(XdIssueLinkPrototype::directed)) {
                        if (old.directed) {
                            removeLinkPrototype(old, false)
                        } else {
                            addLinkPrototype(current, false)
                        }
                    } else if (current.directed) {
                        removeLinkPrototype(old, false)
                        addLinkPrototype(current, false)
                    }
                }
            }

            override fun removedAsync(removed: XdIssueLinkPrototype) {
                if (prefixTrees.isInited) {
                    // Only entries of this prototype are removed, under both raw role names and
                    // presentations; other commands sharing a name stay.
                    removeLinkPrototype(removed, true)
                    if (removed.directed) {
                        removeLinkPrototype(removed, false)
                    }
                }
            }
        })

    }

    /**
     * Drops the predefined command names of the current locale, then adds them for toLocale; link
     * entries are left unchanged.
     */
    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        removePredefinedCommandTypesInCurrentLocale()
        addPredefinedCommandTypes(toLocale)
    }

    private fun addLinkPrototype(prototype: XdIssueLinkPrototype, outward: Boolean) {
        val translated = isTranslated(prototype, outward)
        // The raw role name is only suggested when there is no separate translated presentation
        add(commandTreeKey, prototype.getRoleNameInDefaultLocale(outward), LinkCommand(prototype, outward, !translated))
        // Example: if the presentation equals sourceToTarget, only the default-locale role name is
        // added, and it is suggested. If they differ, that name is added hidden and the
        // presentation is added as a suggested entry.
        if (translated) {
            add(commandTreeKey, if (outward) prototype.sourceToTargetPresentation else prototype.targetToSourcePresentation, LinkCommand(prototype, outward))
        }
    }

    /**
     * True when the presentation for the chosen direction differs from that direction's raw name.
     */
    private fun isTranslated(prototype: XdIssueLinkPrototype, outward: Boolean) =
            if (outward)
                prototype.sourceToTargetPresentation != prototype.sourceToTarget
            else
                prototype.targetToSourcePresentation != prototype.targetToSource

    /**
     * Mirrors addLinkPrototype and recomputes translated from the given snapshot, so passing the
     * old prototype targets the names it was added under.
     */
    private fun removeLinkPrototype(prototype: XdIssueLinkPrototype, outward: Boolean) {
        val translated = isTranslated(prototype, outward)
        val predicate = LinkCommand.createPredicate(prototype, outward)
        remove(commandTreeKey, prototype.getRoleNameInDefaultLocale(outward), predicate)
        if (translated) {
            remove(commandTreeKey, if (outward) prototype.sourceToTargetPresentation else prototype.targetToSourcePresentation, predicate)
        }
    }

    /**
     * Matches every PredefinedCommand of this type, both suggested and hidden ones, so one remove
     * call per name clears either kind.
     */
    private fun getPredicate(pct: PredefinedCommandType): IPredicate {
        return IPredicate { value ->
            val pc = value as? PredefinedCommand
            pc != null && pc.predefinedCommandType == pct
        }
    }
}
