/*
 * Registers, when the Spring component is constructed, the field names, sort keys and filter
 * queries that let the generic query layer search auth modules. All setup runs in the init block
 * through helpers inherited from the base bundle, which is bound to the XdAuthModule entity type.
 * Each registration pairs a field name, sometimes with a typed QValue, with a query builder and a
 * human-readable description.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.queryOf
import org.springframework.stereotype.Component

@Component
class AuthModuleFieldExecutorBundle : XdFieldExecutorBundle<XdAuthModule>(XdAuthModule) {
    init {
        primaryFields.addAll(listOf("is", "name", "type"))
        identityFields.addAll(listOf("id", "name"))
        sort(XdAuthModule::ordinal)
        sort(XdAuthModule::name)
        queryUUID(XdAuthModule, "Auth module")
        queryPropertyEquals(XdAuthModule::name, QValue.authModuleName, "Auth module with the given name")
        queryIs("disabled", "All disabled auth providers") {
            XdAuthModule.all().query(XdAuthModule::disabled eq true)
        }
        // A value that is not an XdUser yields an empty query rather than an error; for a user,
        // the modules come from the authSetting of each of its details, with duplicates removed.
        query("user", QValue.user, "All auth modules that provide user details for the given user") {
            when (it) {
                is XdUser -> it.details.mapDistinct(XdBaseUserDetails::authSetting)
                else -> XdAuthModule.emptyQuery()
            }
        }
        // Any module referenced by at least one user details record matches, and each is listed
        // once.
        queryHas("user", "Auth providers that have associated users") {
            XdBaseUserDetails.all().mapDistinct(XdBaseUserDetails::authSetting)
        }
        // Every auth module is loaded before filtering, so the cost of this query grows with the
        // total number of modules.
        query("type", QValue.authModuleType, "Auth modules of the given type") { field ->
            // type is matched case-insensitively in memory
            val modules = XdAuthModule.all().asSequence()
                .filter { it.type.equals(field, ignoreCase = true) }
                .toList()
                .toTypedArray()
            // The matched entities are wrapped back into a query so they can be combined like the
            // other field results.
            XdAuthModule.queryOf(*modules)
        }
        // The url property is declared on the external module subtype, and the field is registered
        // under the UI name serverUrl.
        queryPropertyEquals(XdExternalAuthModule::url, QValue.authModuleServerUrl, "Auth modules with the given server URL", uiFieldName = "serverUrl")
    }
}
