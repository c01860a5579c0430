/*
 * Exposes XdArticle's parentArticle as a reusable mutable property object by delegating every
 * property operation.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.youtrack.core.persistent.article.XdArticle

import kotlin.reflect.KMutableProperty1

internal object SortedArticlesResourceGetParentArticlesClosure : KMutableProperty1<XdArticle, XdArticle?> by XdArticle::parentArticle
