package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to matchingStart, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x6 = Suggestion::matchingStart
