${(issue.id)!""} ${(issue.summary)!""}: <#if change??><#list change.events as event>${event.name}<#sep>, </#sep></#list></#if>
