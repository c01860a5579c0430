/*
 * Sets up the parser's behaviour in the state that expects a space before a work item date or
 * period. Two token matchers are each paired with a handler built from the same state builder. At
 * end of input, a missing date or period is reported.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine

internal object CommandParserCreateStateMachineClosure1x12 : Function1<StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceBeforeWorkItemDateOrPeriod>, Unit> {
  override fun invoke(stateBuilder: StateMachine.GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.SpaceBeforeWorkItemDateOrPeriod>) {
    with(stateBuilder) {
      stateBuilder.on<CommandParserEvent.Token>(matchToken(CommandParserCreateStateMachineClosure1x12x1), CommandParserCreateStateMachineClosure1x12x2(stateBuilder))
      stateBuilder.on<CommandParserEvent.Token>(matchToken(CommandParserCreateStateMachineClosure1x12x3), CommandParserCreateStateMachineClosure1x12x4(stateBuilder))
      stateBuilder.on<CommandParserEvent.Eof>(CommandParserEvent.Eof) {
        data.unexpectedWorkDateOrPeriod()
        // The state is left unchanged, so the machine remains here after the error.
        dontTransition()
      }
    }
  }
}
