<p>${(issue.id)!""} ${(issue.summary)!""}</p>
<#if change??><#list change.events as event><p>${(event.presentation)!event.name}</p></#list></#if>
