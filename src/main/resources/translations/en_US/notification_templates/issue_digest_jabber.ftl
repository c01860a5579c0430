${(issue.id)!""} ${(issue.summary)!""}<#if change??><#list change.events as event> ${(event.presentation)!event.name}</#list></#if>
