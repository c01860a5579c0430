package jetbrains.charisma.customfields.plugin

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import org.springframework.stereotype.Component

/**
 * The workflow state machines that guard the values of a field in a project.
 */
interface StateMachineProvider {
    fun hasStateMachine(project: XdProject, field: XdCustomFieldPrototype): Boolean
    fun getStateMachineName(project: XdProject, field: XdCustomFieldPrototype): String?
    fun getStateMachineEventToMove(issue: XdIssue, field: XdCustomFieldPrototype, value: XdField): String?
    fun setValueWithStateMachine(issue: XdIssue, field: XdCustomFieldPrototype, values: Iterable<XdField>, errorSupplier: () -> String)
}

val stateMachineProvider: StateMachineProvider get() = ServiceLocator.getBean("stateMachineProvider") as StateMachineProvider

/**
 * State machines come from the workflow scripts attached to a project; while no workflow defines one, no field has a
 * state machine and values are set directly.
 */
@Component("stateMachineProvider")
class WorkflowStateMachineProvider : StateMachineProvider {
    override fun hasStateMachine(project: XdProject, field: XdCustomFieldPrototype) = false

    override fun getStateMachineName(project: XdProject, field: XdCustomFieldPrototype): String? = null

    override fun getStateMachineEventToMove(issue: XdIssue, field: XdCustomFieldPrototype, value: XdField): String? = null

    override fun setValueWithStateMachine(issue: XdIssue, field: XdCustomFieldPrototype, values: Iterable<XdField>, errorSupplier: () -> String) {
        field.setValue(issue, values.firstOrNull() ?: throw LogicException(errorSupplier()))
    }
}
