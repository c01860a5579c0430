<p>${(issue.id)!""}</p>
<#if change??><#list change.events as event><p>${(event.presentation)!event.name}</p></#list></#if>
