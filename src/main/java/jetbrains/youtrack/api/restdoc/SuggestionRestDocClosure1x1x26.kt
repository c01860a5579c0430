package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Property reference to className, the property being documented.
 */
internal val SuggestionRestDocClosure1x1x26 = Suggestion::className
