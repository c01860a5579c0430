/*
 * Exposes SortedArticles' nullable skip as a mutable property object through delegation.
 */
package jetbrains.youtrack.article.gaprest

import kotlin.reflect.KMutableProperty1

internal object SortedArticlesResourceGetTreeSkipClosure : KMutableProperty1<SortedArticles, Int?> by SortedArticles::skip
