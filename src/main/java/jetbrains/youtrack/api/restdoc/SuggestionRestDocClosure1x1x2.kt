package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to completionStart, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x2 = Suggestion::completionStart
