package jetbrains.jetpass.hub2hub

import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils

class RootManager : HubPrincipalManager {
  val jetPass by SpringUtils.bean<JetPassMainApp>()

  /**
   * Always the main app's default service, whatever principal a caller passes to runAs.
   */
  override fun getCurrentPrincipal(): AuthorityHolder = jetPass.defaultService

  // The principal is ignored; the body always runs directly.
  override fun <T> runAs(principal: AuthorityHolder, body: () -> T): T {
    return body()
  }

  /**
   * No identity switch happens: the body runs with whatever principal is already in effect.
   */
  override fun <T> runAsRoot(body: () -> T): T {
    return body()
  }
}
