/*
 * Answers the global create check by asking hasPermission about createPermissionKey; all other
 * checks come from JetPassSecurity.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject

abstract class JetPassCreateGlobalSecurity<XD : XdUUIDObject> : JetPassSecurity<XD>(), CreateGlobalSecurity<XD> {

    override fun canCreate(): Boolean {
        return hasPermission(createPermissionKey)
    }
}
