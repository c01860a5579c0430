package jetbrains.youtrack.notifications.model

import freemarker.template.ObjectWrapper
import freemarker.template.TemplateModel
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence

/**
 * A workflow sequence of entities for templates: size and index go to the sequence itself, so the entities are
 * not all read to answer them.
 */
class EntityIterableModel(private val sequence: WorkflowSequence, wrapper: ObjectWrapper) : IterableModel(sequence, wrapper) {
    override fun size() = sequence.size()

    override fun get(index: Int): TemplateModel? = if (index in 0 until sequence.size()) wrapper.wrap(sequence.get(index)) else null
}
