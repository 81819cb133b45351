/*
 * Wraps an HTTP error response, parsing its error body as JSON into ErrorBody once at construction
 * and choosing a display message from it.
 */
package com.solvilix.core.network

import com.google.gson.Gson
import com.solvilix.base.http.Model
import com.solvilix.base.http.resp.v3.ErrorBody
import retrofit2.HttpException
import retrofit2.Response

class BayHttpException(response: Response<*>) : HttpException(response) {

    companion object {
        private val gson: Gson = Model.gson()
    }

    val errorBody: ErrorBody? = runCatching {
        val responseBody = response()?.errorBody()?.bytes()?.toString(Charsets.UTF_8)
        gson.fromJson(responseBody, ErrorBody::class.java)
    }.getOrNull()

    /**
     * Falls back to the HTTP status message when the parsed message is null or blank.
     */
    val errorMessage: String? = errorBody?.message.takeIf { !it.isNullOrBlank() } ?: message()
}
