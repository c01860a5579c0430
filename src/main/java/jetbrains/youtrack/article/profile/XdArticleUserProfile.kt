/*
 * Adds article view flags and a last-visited article link to user profiles as persistent
 * properties.
 */
package jetbrains.youtrack.article.profile

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.link.OnDeletePolicy

var XdUserProfile.disableShowArticleComments by xdBooleanProp()

var XdUserProfile.showArticleHistory by xdBooleanProp()

/**
 * Deleting the linked article clears this link to null.
 */
var XdUserProfile.lastVisitedArticle by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CLEAR)
