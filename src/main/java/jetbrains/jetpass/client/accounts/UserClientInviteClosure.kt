/*
 * A GenericType subclass that preserves List<UserJSON> for reading user lists from responses.
 */
package jetbrains.jetpass.client.accounts

import javax.ws.rs.core.GenericType
import jetbrains.jetpass.rest.dto.UserJSON

class UserClientInviteClosure internal constructor() : GenericType<List<UserJSON>>()
