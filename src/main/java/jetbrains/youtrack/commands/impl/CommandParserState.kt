/*
 * Lists every position the command parser can be in. Each subclass only passes its
 * CommandParserData to the base class. So the state object marks where the parser is in the
 * command grammar, and all parsed content lives in data. Because the class is sealed, `when`
 * expressions over these states can be checked for exhaustiveness.
 */
package jetbrains.youtrack.commands.impl

/**
 * Each state reaches its parsed content only through data, which must be given when the state is
 * built.
 */
sealed class CommandParserState(val data: CommandParserData) {
  class Start(data: CommandParserData) : CommandParserState(data)
  
  class CommandType(data: CommandParserData) : CommandParserState(data)
  
  class SpaceOrColonAfterCommandType(data: CommandParserData) : CommandParserState(data)
  
  class FieldNameOrFieldValue(data: CommandParserData) : CommandParserState(data)
  
  class SpaceOrColonAfterFieldName(data: CommandParserData) : CommandParserState(data)
  
  class ColonOrSpaceAfterLinkType(data: CommandParserData) : CommandParserState(data)
  
  class FieldValue(data: CommandParserData) : CommandParserState(data)
  
  /**
   * IssueId, IssueIdToAdd and IssueIdToRemove are separate states, so each can register its own
   * token and end-of-input handling.
   */
  class IssueId(data: CommandParserData) : CommandParserState(data)
  
  class IssueIdToAdd(data: CommandParserData) : CommandParserState(data)
  
  class IssueIdToRemove(data: CommandParserData) : CommandParserState(data)
  
  class WorkTypeOrDateOrPeriod(data: CommandParserData) : CommandParserState(data)
  
  class SpaceBeforeWorkItemDateOrPeriod(data: CommandParserData) : CommandParserState(data)
  
  class WorkItemDateOrPeriod(data: CommandParserData) : CommandParserState(data)
  
  class SpaceBeforeWorkItemPeriod(data: CommandParserData) : CommandParserState(data)
  
  class WorkItemPeriod(data: CommandParserData) : CommandParserState(data)
}
