/*
 * Adds a user-to-attributes child link and two workflow-callable lookups over it.
 */
@file:JvmName("XdCustomProfileAttributeKt")

package jetbrains.youtrack.ring.persistence

import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdChildren0_N

/**
 * Children side of `XdCustomProfileAttribute.user`. A user may have zero or more attributes.
 */
val XdUser.customAttributes: XdMutableQuery<XdCustomProfileAttribute> by xdChildren0_N(XdCustomProfileAttribute::user)

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiJsDocIgnore
fun XdUser.getAttribute(name: String): String? {
  // Loads every attribute and takes the first whose name matches. For "a"→"1" and "a"→"2", "a"
  // gives the first one found. A missing name or an unset value gives null.
  return this.customAttributes.toList().find { it.name == name }?.value
}


@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiJsDocIgnore
fun XdUser.getCustomAttribs(): Iterable<XdCustomProfileAttribute> {
  // Returns the query as an iterable without loading it into a list first.
  return this.customAttributes.asIterable()
}
