package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to description, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x12 = Suggestion::description
