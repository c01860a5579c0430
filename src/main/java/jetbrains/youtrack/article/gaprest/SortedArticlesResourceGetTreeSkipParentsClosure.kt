/*
 * Exposes SortedArticles' nullable skipParentsInSearchByQuery flag as a mutable property object
 * through delegation.
 */
package jetbrains.youtrack.article.gaprest

import kotlin.reflect.KMutableProperty1

internal object SortedArticlesResourceGetTreeSkipParentsClosure : KMutableProperty1<SortedArticles, Boolean?> by SortedArticles::skipParentsInSearchByQuery
