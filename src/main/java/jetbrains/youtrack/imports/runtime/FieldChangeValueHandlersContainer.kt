package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.runtime.handlers.FieldHandler

/**
 * The handlers of one field change of a history entry: the values removed and the values added.
 */
internal data class FieldChangeValueHandlersContainer(
    val removedValuesHandler: FieldHandler<*>,
    val addedValuesHandler: FieldHandler<*>
)
