package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to caret, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x10 = Suggestion::caret
