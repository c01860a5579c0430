/*
 * Exposes SortedArticles' nullable query as a mutable property object through delegation.
 */
package jetbrains.youtrack.article.gaprest

import kotlin.reflect.KMutableProperty1

internal object SortedArticlesResourceGetTreeClosure3 : KMutableProperty1<SortedArticles, String?> by SortedArticles::query
