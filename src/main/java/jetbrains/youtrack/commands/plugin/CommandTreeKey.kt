/*
 * Spring singleton key, compared by identity, that names the prefix tree holding CommandType
 * entries.
 */
package jetbrains.youtrack.commands.plugin

import jetbrains.youtrack.commands.impl.type.CommandType
import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import org.springframework.stereotype.Component

@Component
open class CommandTreeKey : IdentityPrefixCollectionKey<CommandType>
