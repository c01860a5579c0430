/*
 * Turns Bitbucket timestamp strings into Long values through toDatetime, with one pattern for
 * general dates and one with six fractional-second digits for pull requests.
 */
@file:JvmName("BitbucketCloudApi20RestSchemaKt")

package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

import jetbrains.youtrack.integration.service.toDatetime

private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"
private const val PULL_REQUEST_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX"

/**
 * Every " 00:00" in the text becomes " +00:00" before parsing, and parse failures come from
 * toDatetime.
 */
fun String.toBitbucketDateTime(): Long =
        this.replace(" 00:00", " +00:00").toDatetime(DATE_FORMAT)
fun String.toBitbucketPullRequestDateTime(): Long =
        this.replace(" 00:00", " +00:00").toDatetime(PULL_REQUEST_DATE_FORMAT)
