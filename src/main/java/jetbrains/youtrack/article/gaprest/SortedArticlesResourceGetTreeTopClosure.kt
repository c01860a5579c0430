/*
 * Exposes SortedArticles' nullable top as a mutable property object through delegation.
 */
package jetbrains.youtrack.article.gaprest

import kotlin.reflect.KMutableProperty1

internal object SortedArticlesResourceGetTreeTopClosure : KMutableProperty1<SortedArticles, Int?> by SortedArticles::top
