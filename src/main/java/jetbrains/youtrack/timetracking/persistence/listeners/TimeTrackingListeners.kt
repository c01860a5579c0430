/*
 * A Spring component that, once initialized, registers the time tracking entity listeners on the
 * transient changes multiplexer. Three listeners watch issues, one watches work items, one watches
 * time tracking settings and one watches projects.
 */
package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.springframework.configuration.runtime.ServiceLocatorAdapter
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings

import kotlinx.dnq.listener.addListener

import org.springframework.stereotype.Component

@Component
class TimeTrackingListeners: ServiceLocatorAdapter {
    private val transientChangesMultiplexer : TransientChangesMultiplexer
    private val issueWorkItemsListener : IssueWorkItemsListener

    /**
     * The multiplexer and the work item listener are injected, while every other listener is
     * created here at registration.
     */
    constructor(
            transientChangesMultiplexer : TransientChangesMultiplexer,
            issueWorkItemsListener : IssueWorkItemsListener
    ) : super() {
        this.transientChangesMultiplexer = transientChangesMultiplexer
        this.issueWorkItemsListener = issueWorkItemsListener
    }

    override fun onAfterInit() {
        // ResetEstimationValueListener returns early when the project changes, so of these two,
        // only TimeTrackingIssueProjectListener acts on a project move.
        transientChangesMultiplexer.addListener(XdIssue, TimeTrackingIssueProjectListener())
        transientChangesMultiplexer.addListener(XdIssue, ResetEstimationValueListener())
        transientChangesMultiplexer.addListener(XdIssue, IssueSubtasksListener())

        // The injected work item listener instance is registered as given, not a new one.
        transientChangesMultiplexer.addListener(XdIssueWorkItem, issueWorkItemsListener)

        transientChangesMultiplexer.addListener(XdTimeTrackingSettings, TimeTrackingSettingsListener())
        transientChangesMultiplexer.addListener(XdProject, TimeTrackingProjectListener())
    }

    override fun getDependeeNames(): List<String> = emptyList()
}
