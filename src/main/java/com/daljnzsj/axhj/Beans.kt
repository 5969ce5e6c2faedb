package com.daljnzsj.axhj

/** The token the backend issues to a tourist or to a user who logged in. */
class LoginResult(val token: String)

/** An agreement page: protocolType 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
class ConfigItem(val protocolType: Int, val protocolUrl: String)

/**
 * The body of a feedback submission; the default Gson leaves a null field out of the JSON.
 */
class FeedbackRequest {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 0
}

/** The version entry's configValue: the newest version, its notes, its download link, and mustUpdate 1 when it must be installed. */
class VersionConfig {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    /**
     * Null when the entry leaves it out; only 1 makes the update compulsory.
     */
    var mustUpdate: Int? = null
}
