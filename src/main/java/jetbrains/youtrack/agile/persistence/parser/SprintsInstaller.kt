/*
 * Keeps the sprint keyword tree in step with sprint entities. Each sprint's name becomes its
 * option text and is wrapped in a SprintFieldValue, and listen subscribes this installer to
 * XdSprint changes through the multiplexer. A sprint on a board with sprints disabled is skipped
 * when added asynchronously and never reported as needing an update.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.charisma.parser.XdOptionKeyInstaller
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.exodus.database.ITransientChangesMultiplexer
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import kotlinx.dnq.listener.addListener

class SprintsInstaller(private val transientChangesMultiplexer: ITransientChangesMultiplexer,
                       treeKey: IdentityPrefixCollectionKey<BaseFieldValue<XdSprint?>?>) :
        XdOptionKeyInstaller<XdSprint>(treeKey) {

    override fun getOption(entity: XdSprint) = entity.name
    internal fun addSprint(entity: XdSprint) = add(entity)
    internal fun removeSprint(entity: XdSprint) = remove(entity)
    override fun createFieldValue(entity: XdSprint, matchingStart: Int): BaseFieldValue<XdSprint?> {
        return SprintFieldValue(entity, matchingStart)
    }

    override fun requiresUpdate(old: XdSprint, current: XdSprint) =
            if (current.agile.disableSprints) {
                false
            } else {
                // A change to the archived flag alone forces an update, because SprintFieldValue
                // keeps the flag it captured at creation.
                super.requiresUpdate(old, current) || old.archived != current.archived
            }

    override fun listen() {
        transientChangesMultiplexer.addListener(XdSprint, this)
    }

    override fun addedAsync(added: XdSprint) {
        if (added.agile.disableSprints) return
        super.addedAsync(added)
    }
}
