/*
 * Pairs a client service with an authority holder, which may be null.
 */
package jetbrains.jetpass.oauth2.rest.security

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.AuthorityHolder

class SecurityContext(val clientService: Service, val authorityHolder: AuthorityHolder?)
