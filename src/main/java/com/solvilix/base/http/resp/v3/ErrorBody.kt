package com.solvilix.base.http.resp.v3

import androidx.annotation.Keep
import com.google.gson.JsonElement

/**
 * The JSON body of an API error response: the text to show, and per-field errors when the server sends them.
 */
@Keep
class ErrorBody(val message: String?, val errors: JsonElement?)
