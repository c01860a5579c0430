/*
 * Handles the WorkTypeOrDateOrPeriod parser state of a work item. Each token is tried first as a
 * work type, then as a date or duration value. The result is stored on the shared parser data and
 * chooses the next state. Unrecognised tokens lead back to Start with an error, while end of input
 * is reported without leaving the state.
 */
package jetbrains.youtrack.commands.impl

import com.tinder.StateMachine.GraphBuilder
import jetbrains.charisma.parser.dateFieldService
import jetbrains.youtrack.api.parser.IFieldValue
import kotlinx.dnq.XdEntity

internal object CommandParserCreateStateMachineClosure1x11 :
    Function1<GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.WorkTypeOrDateOrPeriod>, Unit> {
    override fun invoke(builder: GraphBuilder<CommandParserState, CommandParserEvent, Any>.StateDefinitionBuilder<CommandParserState.WorkTypeOrDateOrPeriod>) {
        with(builder) {
            on(matchToken { true }) {
                with(data) {
                    when {
                        tryWorkItemType() -> {
                            // Keeps the cell and entity of the parsed work type. The non-null cast
                            // relies on tryWorkItemType leaving its value in commandFactory.
                            workTypeCell = fieldValueCell
                            workType = (commandFactory!! as IFieldValue<*>).fieldValue as XdEntity?
                            transitionTo(CommandParserState.SpaceBeforeWorkItemDateOrPeriod(this@on.data))
                        }
                        tryWorkDateOrDurationValue() -> {
                            val value = commandFactory
                            when {
                                // A date-period value is recorded as the work date, and a period
                                // may still follow after a space. Any other non-null value is
                                // recorded as the period, which completes the item.
                                value is IFieldValue<*> && dateFieldService.isDatePeriodFieldValue(value) -> {
                                    processWorkItemDate()
                                    transitionTo(CommandParserState.SpaceBeforeWorkItemPeriod(this@on.data))
                                }
                                value != null -> {
                                    processWorkItemPeriod()
                                    transitionTo(CommandParserState.Start(this@on.data))
                                }
                                else -> {
                                    unexpectedWorkTypeOrDateOrPeriod()
                                    transitionTo(CommandParserState.Start(this@on.data))
                                }
                            }
                        }
                        else -> {
                            unexpectedWorkTypeOrDateOrPeriod()
                            transitionTo(CommandParserState.Start(this@on.data))
                        }
                    }
                }
            }
            on(CommandParserEvent.Eof) {
                with(data) {
                    unexpectedWorkTypeOrDateOrPeriod()
                }
                // End of input is an error here, and the parser remains in the same state.
                dontTransition()
            }
        }
    }
}
