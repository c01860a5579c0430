/*
 * Link DAO with read-only links: every add or remove of a child fails through
 * DAOResource.UNSUPPORTED, whose return type is Nothing.
 */
package jetbrains.jetpass.rest.api.resource

import javax.servlet.http.HttpServletRequest

abstract class ReadonlyLinkDAO<PI, CI : Any, CJ: CI> : LinkDAO<PI, CI, CJ>() {
  override fun PI.addChild(child: CI, request: HttpServletRequest): Nothing = DAOResource.UNSUPPORTED()

  override fun PI.removeChild(child: CI, request: HttpServletRequest): Nothing = DAOResource.UNSUPPORTED()
}
