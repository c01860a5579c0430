/*
 * Adapts an LDAP authentication module entity, held as xd by the JetPassExternalPasswordAuthModule
 * base, to the LdapAuthModule interface. Each getter except the bind password reads one property
 * of xd inside a legacyTransactional block. It returns that value unchanged, apart from the sync
 * interval, which becomes a cron string.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.dao

import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.authModule.JetPassExternalPasswordAuthModule
import jetbrains.jetpass.dnq.legacyTransactional

class JetPassLdapAuthModule : JetPassExternalPasswordAuthModule<XdLdapAuthModule>, LdapAuthModule {
    /**
     * Passes both the entity and the DAO container to the base class, which supplies the xd read
     * by every getter below.
     */
    constructor(xdModule: XdLdapAuthModule, container: JetPassDAOContainer) : super(xdModule, container)

    override fun getFilter(): String? = legacyTransactional { xd.filter }

    override fun getFormatDN(): String? = legacyTransactional { xd.formatDN }

    override fun getVCSNameAttributeName(): String? = legacyTransactional { xd.vcsNameAttributeName }

    override fun getJabberAttributeName(): String? = legacyTransactional { xd.jabberAttributeName }

    override fun getEmailAttributeName(): String? = legacyTransactional { xd.emailAttributeName }

    /**
     * Unlike the other attribute names, this one is typed non-null, so callers get a String
     * without a null check.
     */
    override fun getUserIdAttributeName(): String = legacyTransactional { xd.userIdAttributeName }

    override fun getFullNameAttributeName(): String? = legacyTransactional { xd.fullNameAttributeName }

    override fun getGroupsAttributeName(): String? = legacyTransactional { xd.groupsAttributeName }

    override fun getAccountExpiresAttributeName(): String? = legacyTransactional { xd.accountExpiresAttributeName }

    override fun getUserAccountControlAttributeName(): String? = legacyTransactional { xd.userAccountControlAttributeName }

    override fun getLockoutThresholdAttributeName(): String? = legacyTransactional { xd.lockoutThresholdAttributeName }

    override fun getLockoutTimeAttributeName(): String? = legacyTransactional { xd.lockoutTimeAttributeName }

    override fun getLockoutDurationAttributeName(): String? = legacyTransactional { xd.lockoutDurationAttributeName }

    /**
     * Returns null without reading xd; the Nothing? return type admits no other value.
     */
    override fun getBindUserPassword(): Nothing? {
        return null
    }

    override fun getBindUserLogin(): String? = legacyTransactional { xd.bindUserLogin }

    override fun isUseBindUser(): Boolean = legacyTransactional { xd.useBindUser }

    override fun isReferralIgnored(): Boolean = legacyTransactional { xd.referralIgnored }

    /**
     * The interface wants a String, so the schedule object is reduced to its cron expression text.
     */
    override fun getSyncInterval(): String = legacyTransactional { xd.syncInterval.cronExpression }

    override fun isUserStatusIgnored(): Boolean = legacyTransactional { xd.userStatusIgnored }

}
