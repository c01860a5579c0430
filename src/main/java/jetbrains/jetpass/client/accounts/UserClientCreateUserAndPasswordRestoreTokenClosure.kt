/*
 * Subclassing GenericType keeps List<InviteTokenJSON> available at runtime so JAX-RS can read
 * invite-token lists.
 */
package jetbrains.jetpass.client.accounts

import javax.ws.rs.core.GenericType
import jetbrains.jetpass.rest.dto.InviteTokenJSON

class UserClientCreateUserAndPasswordRestoreTokenClosure internal constructor() :
    GenericType<List<InviteTokenJSON>>()
