/*
 * Registers the search fields for user-details entities as a Spring component built on
 * XdFieldExecutorBundle. All setup runs in the constructor. Each query call binds a field name and
 * value kind to a function that turns a matched value into a query over details, and each queryHas
 * binds a presence check. Some fields filter details directly by a link or property. Others start
 * from a user, auth module or email contact and map back to details.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdPasswordUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component
import kotlin.reflect.KProperty1

@Component
class UserDetailsFieldExecutorBundle : XdFieldExecutorBundle<XdBaseUserDetails>(XdBaseUserDetails) {
    init {
        identityFields.addAll(listOf("id"))

        queryUUID(XdBaseUserDetails, "User detail")
        query("authMethod", QValue.authModule, "User details associated with the given auth module", false, UserDetailsFieldExecutorBundleSpecialInlinedQueryLinkEqualsDefaultClosure(XdBaseUserDetails::authSetting))
        query("user", QValue.user, "User details of the given user") {
            // A value that is not an XdUser gives an empty result instead of failing.
            if (it is XdUser) it.details else XdBaseUserDetails.emptyQuery()
        }
        // Module types are compared ignoring case, and the details of each matching module are
        // unioned. For example, modules typed "LDAP" and "ldap" both match "ldap". If no module
        // matches, the fold returns its empty starting query.
        query("type", QValue.authModuleType, "User details of auth modules of the given type") { type ->
            XdAuthModule.all().asSequence()
                .filter { it.type.equals(type, true) }
                .fold(XdBaseUserDetails.emptyQuery()) { result, authModule ->
                    result union XdBaseUserDetails.query(XdBaseUserDetails::authSetting eq authModule)
                }
        }
        query("email", QValue.authEmail, "User details with the given email") {
            // Contacts without details are excluded, so mapDistinct yields only real details, each
            // once even when several contacts share the address.
            XdEmailContact.query(XdEmailContact::email eq it and (XdEmailContact::details ne null))
                .mapDistinct(XdEmailContact::details)
        }
        queryHas("email", "User details with email", false, UserDetailsFieldExecutorBundleClosure5)
        query("jabber", QValue.jabber, "User details with the given jabber address", false, UserDetailsFieldExecutorBundleClosure6)
        queryHas("jabber", "User details with jabber", false, UserDetailsFieldExecutorBundleClosure7)
        // The field name comes from the property itself, and the cast treats it as a nullable link
        // on password details.
        query(UserDetailsFieldExecutorBundleClosure8.name, QValue.service, "User details that were imported from the given service", false, UserDetailsFieldExecutorBundleSpecialInlinedQueryLinkEqualsDefaultClosure2(UserDetailsFieldExecutorBundleClosure8 as KProperty1<XdPasswordUserDetails, XdEntity?>))
        queryHas(UserDetailsFieldExecutorBundleClosure9.name, "User details that were imported from some service", false, UserDetailsFieldExecutorBundleSpecialInlinedQueryHasLinkDefaultClosure(UserDetailsFieldExecutorBundleClosure9 as KProperty1<XdPasswordUserDetails, XdEntity?>))
        query("authLogin", QValue.value, "User details with given Hub login", false, UserDetailsFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure(XdLoginUserDetails::login))
        queryHas("authLogin", "Details with login", false, UserDetailsFieldExecutorBundleSpecialInlinedQueryHasPropertyClosure(XdLoginUserDetails::login))
    }
}
