/*
 * Exposes XdArticle's nullable summary as a reusable mutable property object by delegating every
 * operation.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.youtrack.core.persistent.article.XdArticle

import kotlin.reflect.KMutableProperty1

internal object SortedArticlesResourceGetSortedArticlesForQueryArticlesClosure : KMutableProperty1<XdArticle, String?> by XdArticle::summary
