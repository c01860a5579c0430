package jetbrains.charisma.persistent.link

import jetbrains.charisma.persistent.IssueLinkTypeAux
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import org.springframework.stereotype.Component

/**
 * Makes the supplied issue link types that the store does not hold yet, on every start, so that
 * the listeners that read the link types (events, commands) find them.
 */
@Component("issueLinkPrototypeInit")
class IssueLinkPrototypeInit : AppLifecycleListener {
    override fun start() {
        transactional {
            for (supplied in SuppliedIssueLink.values()) {
                if (XdIssueLinkPrototype.find(supplied.name) == null) {
                    XdIssueLinkPrototype.new {
                        name = supplied.typeName
                        sourceToTarget = supplied.sourceToTarget
                        targetToSource = supplied.targetToSource
                        directed = supplied.directed
                        aggregation = supplied.aggregation
                    }
                }
            }
        }
    }
}

/**
 * The supplied link types that the application relies on, found by name.
 */
@Component("issueLinkTypeAux")
class IssueLinkTypeAuxImpl : IssueLinkTypeAux {
    override fun getSubtask(): XdIssueLinkPrototype? = XdIssueLinkPrototype.find(SuppliedIssueLink.SUBTASK.name)

    override fun getDuplicate(): XdIssueLinkPrototype? = XdIssueLinkPrototype.find(SuppliedIssueLink.DUPLICATE.name)
}
