<p>${(issue.id)!""} ${(issue.summary)!""}</p>
<#if change??><#list change.events as event><p>${event.name}: ${(event.presentation)!""}</p></#list></#if>
