package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to option, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x14 = Suggestion::option
