/*
 * A Spring bean registered as agileValuesProvider that gathers the translatable enum constants of
 * the scrum and kanban templates.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.youtrack.api.customfields.TranslatableBundleValuesProvider
import jetbrains.youtrack.api.l10n.TranslatableEnum
import org.springframework.stereotype.Service

@Service("agileValuesProvider")
public class TranslatableAgileTemplateValuesProvider() : TranslatableBundleValuesProvider {

    /**
     * Builds a new list on each call, in this order: scrum states, scrum types, kanban stages,
     * kanban states.
     */
    override fun getValues(): Iterable<TranslatableEnum> = arrayListOf<TranslatableEnum>().apply {
            addAll(ScrumStates.values())
            addAll(ScrumTypes.values())
            addAll(KanbanStages.values())
            addAll(KanbanStates.values())
        }
}
