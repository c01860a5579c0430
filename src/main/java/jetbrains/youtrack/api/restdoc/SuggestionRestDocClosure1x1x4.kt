package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to completionEnd, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x4 = Suggestion::completionEnd
