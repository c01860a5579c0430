@file:JvmName("JetPassMainAppStore")

package jetbrains.jetpass.service.bean

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassService
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots

private val daoContainer: JetPassDAOContainer by SpringUtils.bean()

/**
 * The root service of the store, wrapped without a security check: it is the principal that the checks ask for.
 */
fun rootService(): Service = legacyTransactional { JetPassService(XdRoots.getRootService(), daoContainer) }

/**
 * Makes the root service if the store has none yet, and gives it [homeUrl] when it has no home URL.
 */
fun initRootService(homeUrl: String?) = legacyTransactional {
    val root = XdRoots.getRootService()
    if (homeUrl != null && root.homeUrl == null) {
        root.homeUrl = homeUrl
    }
}
