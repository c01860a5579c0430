/*
 * Keeps the List<UserGroupJSON> element type visible to JAX-RS when it reads group lists.
 */
package jetbrains.jetpass.client.accounts

import javax.ws.rs.core.GenericType
import jetbrains.jetpass.rest.dto.UserGroupJSON

class UserGroupClientForestClosure internal constructor() : GenericType<List<UserGroupJSON>>()
