package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to suffix, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x18 = Suggestion::suffix
