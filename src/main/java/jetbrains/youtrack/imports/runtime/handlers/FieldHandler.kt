package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.DocumentInfo
import jetbrains.youtrack.imports.api.FieldValue
import jetbrains.youtrack.imports.api.ProjectInfo
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.api.UserGroup
import jetbrains.youtrack.imports.runtime.EventHandler

/**
 * Обрабатывает значения одного поля при импорте, в том числе:
 * 1 генерация событий для YouTrack
 * 2 заполнение документа значениями для поля
 */
abstract class FieldHandler<V : FieldValue>(val fieldId: String) {

    /**
     * Начальный этап - трансформировать JS-значение в V
     */
    abstract fun transformFromJs(no: Any, path: String): V

    /**
     * Defaults to no users, so only handlers whose values carry users need to override this.
     */
    open fun extractUsers(value: V): Iterable<User> = listOf()
    /**
     * Defaults to no groups; group-valued handlers override it to expose their values.
     */
    open fun extractGroups(value: V): Iterable<UserGroup> = listOf()

    /**
     * Обрабатывает значения поля для проекта
     */
    abstract fun processValues(values: Iterable<V>, project: XdProject): Unit

    /**
     * Empty by default, so handlers that need no per-project preparation can skip it.
     */
    open fun prepareData(project: ProjectInfo, document: DocumentInfo) {}

    /**
     * Собственно заполнение полей документа
     */
    abstract fun setValuesToDocument(fieldHr: String, document: XdProjectDocument): Unit

    /**
     * Создает обработчики событий для документа
     */
    abstract fun asEventHandlers(document: XdProjectDocument, author: User?, timestamp: Long, addedValuesHandler: FieldHandler<*>): Iterable<EventHandler>

    /**
     * Создает события на основании обработчиков полей
     */
    open fun createEventFromFieldHandlers(): Iterable<EventHandler>? = null
}
