package jetbrains.youtrack.integration.service.misc

import com.fasterxml.jackson.core.type.TypeReference

/**
 * The type that CommandExecutionInfo.unmarshal reads: a JSON array of infos.
 */
internal class CommandExecutionInfoCompanionUnmarshalClosure : TypeReference<List<CommandExecutionInfo>>()
