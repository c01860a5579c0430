/*
 * Keeps the issue side of sprint links consistent when a sprint is deleted. While the application
 * runs, one listener on sprint entities is registered with the transient changes multiplexer. When
 * a sprint is removed, the listener follows the sprint's "_issues" link and deletes each linked
 * issue's "_sprints" link back to that sprint. start and stop add and remove the same listener
 * instance, so they must be called in pairs.
 */
package jetbrains.youtrack.agile.persistence

import com.jetbrains.teamsys.dnq.database.TransientSessionImpl
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.exodus.entitystore.iterate.EntityFromLinksIterable
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.gaprest.transientEntityStore
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.listener.removeListener
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
@LocalScoped
class RemoveSprintListener : AppLifecycleListener {

    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    val sprintsListener: XdEntityListener<XdSprint> = object : XdEntityListener<XdSprint> {
        override fun removedSync(removed: XdSprint) {
            // The cleanup needs the current thread's transient session; the !! throws if a sprint
            // is removed with no session bound.
            val transientSession = transientEntityStore.threadSession!! as TransientSessionImpl
            transientSession.addChangeAndRun {
                val ms = transientSession.transientChangesTracker.snapshot
                // Remove all links that are bound to deleted sprint
                val linkId = ms.store.getLinkId(ms, "_issues", false)
                // A negative id means the store does not know the "_issues" link, so no issue can
                // be linked and nothing is unlinked.
                if (linkId >= 0) {
                    val persistentEntity = removed.entity
                    EntityFromLinksIterable(ms, persistentEntity.id, linkId).forEach {
                        // Each issue of the sprint drops its link back to the removed sprint
                        it.deleteLink("_sprints", persistentEntity)
                    }
                }
                true
            }
        }
    }

    override fun start() {
        transientChangesMultiplexer.addListener(XdSprint, sprintsListener)
    }

    override fun stop() {
        transientChangesMultiplexer.removeListener(XdSprint, sprintsListener)
    }
}
