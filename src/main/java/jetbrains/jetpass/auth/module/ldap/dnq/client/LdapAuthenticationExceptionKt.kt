/*
 * Declares shared LDAP account-status descriptors. getMappedMessage reads the code and
 * errorMessage of the Active Directory ones to turn bind-failure sub-codes into messages.
 */
@file:JvmName("LdapAuthenticationExceptionKt")

package jetbrains.jetpass.auth.module.ldap.dnq.client

val LDAP_NO_SUCH_OBJECT = LdapAccountStatus(
    "",
    "does not exist",
    "LDAP account does not exist",
    ""
)

/**
 * Its code property is compared directly in getMappedMessage, and its errorMessage becomes the
 * returned message.
 */
val AD_ACCOUNT_DISABLED = LdapAccountStatus(
    "533",
    "disabled by admin",
    "Active Directory account was disabled by an administrator",
    "Account is administratively disabled"
)

val AD_ACCOUNT_EXPIRED = LdapAccountStatus(
    "701",
    "expired",
    "Active Directory account has expired",
    "Account is expired"
)

val AD_ACCOUNT_LOCKED_OUT = LdapAccountStatus(
    "775",
    "locked out",
    "Active Directory account is currently locked out",
    "Account is currently locked out and may not be logged on to LDAP"
)
