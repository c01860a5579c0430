/*
 * Spring configuration exposing one RefactoringList bean whose refactorings list holds a new
 * instance of each of the two article refactorings, in that order.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.refactoring.RefactoringList

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class ArticleRefactorings {
    @Bean
    open fun articleRefactoringsList() = RefactoringList().apply {
        refactorings = listOf(
                RefactoringCreatedUpdatedArticleDraft(),
                RefactoringSetArticleNumberInProject())
    }
}
