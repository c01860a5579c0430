package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to prefix, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x16 = Suggestion::prefix
