/*
 * Passes additions and removals of issue link prototypes to the loaded-objects service. Updates
 * are passed on only when one of the listed naming or direction properties changed. The service
 * clears the cached problems of every project for each of these calls.
 */
package jetbrains.youtrack.scripts.model

import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Service

@Service
class IssueLinkPrototypeListener : BaseWorkflowEntityListener<XdIssueLinkPrototype>(arrayOf(XdIssueLinkPrototype.Companion)) {

    /**
     * An update touching none of these properties sends no notification.
     */
    private val meaningfulProps = listOf(
            XdIssueLinkPrototype::directed,
            XdIssueLinkPrototype::sourceToTarget,
            XdIssueLinkPrototype::targetToSource,
            XdIssueLinkPrototype::sourceToTargetPlural,
            XdIssueLinkPrototype::targetToSourcePlural,
            XdIssueLinkPrototype::localizedName
    )

    override fun added(added: XdIssueLinkPrototype) {
        loadedScriptingObjectsLocal.issueLinkPrototypeAdded(added)
    }

    override fun removed(removed: XdIssueLinkPrototype) {
        loadedScriptingObjectsLocal.issueLinkPrototypeRemoved(removed)
    }

    override fun updated(old: XdIssueLinkPrototype, current: XdIssueLinkPrototype) {
        if (meaningfulProps.any { old.hasChanges(it) }) {
            loadedScriptingObjectsLocal.issueLinkPrototypeChanged(old, current)
        }
    }
}
