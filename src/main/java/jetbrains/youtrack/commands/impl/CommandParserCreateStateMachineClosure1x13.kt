/*
 * Sets up the WorkItemDateOrPeriod state, where a token is tried as a work date or duration. If it
 * parses, the command factory picks the path: a date-period field value stores a date and then
 * expects a space and a period, while any other factory stores a period and returns to Start. A
 * failed parse or end of input reports an unexpected date or period.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine
import jetbrains.charisma.parser.dateFieldService
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.parser.IFieldValue

internal object CommandParserCreateStateMachineClosure1x13 : Function1<StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.WorkItemDateOrPeriod>, Unit> {
  override fun invoke(stateBuilder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.WorkItemDateOrPeriod>) {
    with(stateBuilder) {
      // The matcher accepts every token, so this handler runs for any token in this state.
      stateBuilder.on<CommandParserEvent.Token>(matchToken{ true }) {
        if (data.tryWorkDateOrDurationValue()) {
          val factory: ICommandExecutorFactory? = data.commandFactory
          if (factory is IFieldValue<*> && dateFieldService.isDatePeriodFieldValue(factory)) {
            data.processWorkItemDate()
            transitionTo(CommandParserState.SpaceBeforeWorkItemPeriod(data))
          } else {
            data.processWorkItemPeriod()
            transitionTo(CommandParserState.Start(data))
          }
        } else {
          data.unexpectedWorkDateOrPeriod()
          transitionTo(CommandParserState.Start(data))
        }
      }
      stateBuilder.on<CommandParserEvent.Eof>(CommandParserEvent.Eof) {
        // if we are here it means the input is at eof
        data.unexpectedWorkDateOrPeriod()
        dontTransition()
      }
    }
  }
}
