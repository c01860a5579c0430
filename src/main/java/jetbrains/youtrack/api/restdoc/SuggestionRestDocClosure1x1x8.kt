package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to matchingEnd, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x8 = Suggestion::matchingEnd
