/*
 * Resolves a named tuple against its candidate tuple executors, either field by field or all at
 * once. As fields are added, State narrows the candidates to the instances whose pattern accepted
 * each value, and this drives name validation, completion and value suggestions. execute takes the
 * full field list, keeps the executors whose pattern names equal the given names exactly, and runs
 * the first one whose values all match.
 */
package jetbrains.gap.filter.query.context.execute

import jetbrains.gap.filter.query.context.NameOption
import jetbrains.gap.filter.query.context.TupleContext

class ExecutableTupleContext<R>(
        private val tupleName: String,
        val tupleExecutors: List<TupleExecutor<R>>,
        ) : TupleContext {

    var state = State(tupleExecutors)

    override fun isValid(name: String): Boolean {
        return state.expectedFields.containsKey(name)
    }

    override fun getNameOptions(prefix: String): Iterable<NameOption> {
        return state.expectedFields.getNameOptions(prefix)
    }

    override fun addField(fieldName: String, fieldValue: String) {
        state = state.addField(fieldName, fieldValue)
    }

    override fun getFieldValueContext(fieldName: String): FieldValueContext<R> {
        // Unknown names yield DUMMY. Otherwise the suggestions are the field's pattern, looked up
        // lowercased, from each surviving instance.
        return if (!isValid(fieldName))
            FieldValueContext.DUMMY as FieldValueContext<R>
        else
            FieldValueContext(state
                    .executorInstances
                    .map { it.patterns[fieldName.toLowerCase()] }
                    .filterNotNull()
                    .toSet()
            )
    }

    fun execute(fields: List<Pair<String, String>>): R? {
        val matching = tupleExecutors.map{ tupleExecutor ->
            val expectedUnmatchedFields = HashMap(tupleExecutor.patterns)

            val fieldNameMatches = fields.map { actualField ->
                val fieldName = actualField.first.toLowerCase()
                // Matched names are removed, so a repeated field name finds no pattern the second
                // time and disqualifies this executor.
                val pattern = expectedUnmatchedFields.remove(fieldName)
                if (pattern != null)
                    Triple(fieldName, actualField.second, pattern)
                else
                    null
            }

            // For example, patterns {a, b} qualify for fields a and b but not for field a alone.
            if (
                fieldNameMatches.all { it != null }
                && expectedUnmatchedFields.isEmpty()
            ) {
                Pair(tupleExecutor, fieldNameMatches.filterNotNull())
            } else
                null
        }.filterNotNull()

        for ((tupleExecutor, fieldNameMatch) in matching){

            val matchers = fieldNameMatch.map { (fieldName, fieldValue, pattern) ->
                Pair(fieldName, pattern.matcher(fieldValue))
            }

            if (
                matchers
                        .all { it.second.matches }
            ) {
                return tupleExecutor.execute(
                        matchers.toMap()
                )
            }
        }
        // If some executor had the right names but no values matched, the result is null. If none
        // had the right names, the combination is unknown.
        if (matching.isNotEmpty()) return null
        throw UnknownTupleFieldsCombinationException(tupleName, fields)
    }

    class State<R> private constructor(
            val executorInstances: Sequence<TupleExecutorInstance<R>>,
            ) {

        constructor(
                tupleExecutors: List<TupleExecutor<R>>,
                ) : this(
                    tupleExecutors.map { TupleExecutorInstance(it) }.asSequence()
                )

        /**
         * An instance survives only if its pattern for this field matches, and that pattern then
         * moves into matchers so the field is no longer expected. If nothing survives, the current
         * state is kept.
         */
        fun addField(fieldName: String, fieldValue: String) : State<R> {

            val newTupleExecutorInstances = ArrayList<TupleExecutorInstance<R>>()
            for (tupleExecutorInstance in executorInstances){
                val fieldNameLowercase = fieldName.toLowerCase()
                val pattern = tupleExecutorInstance.patterns[fieldNameLowercase]
                if (pattern != null){
                    val matcher = pattern.matcher(fieldValue)
                    if (matcher.matches) {
                        newTupleExecutorInstances.add(tupleExecutorInstance)
                        tupleExecutorInstance.patterns.remove(fieldNameLowercase)
                        tupleExecutorInstance.matchers[fieldNameLowercase] = matcher
                    }
                }
            }

            return if (newTupleExecutorInstances.isNotEmpty())
                State(
                        newTupleExecutorInstances.asSequence()
                )
            else
                this
        }

        /**
         * Holds the union of the surviving instances' unmatched field names, each with its
         * executor's hidden flag. The values are always null.
         */
        val expectedFields = CaseInsensitiveMap<Any?>("Fields").apply {
                    executorInstances.forEach {
                        val hidden = it.tupleExecutor.hidden
                        it.patterns.keys.forEach {
                            put(it, null, hidden)
                        }
                    }
                }

    }

    /**
     * A per-context mutable copy of an executor's patterns, which addField moves into matchers as
     * values match.
     */
    class TupleExecutorInstance<R>(val tupleExecutor: TupleExecutor<R>){
        val patterns = HashMap<String, ValuePattern<*>>(tupleExecutor.patterns)
        val matchers = HashMap<String, ValueMatcher<*>>(tupleExecutor.patterns.size)
    }
}
