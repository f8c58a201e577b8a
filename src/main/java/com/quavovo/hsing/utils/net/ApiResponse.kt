package com.quavovo.hsing.utils.net

/**
 * Outcome of one server request: Success carries the envelope's response_data (code 0); Error
 * carries the server's code and error text, or -1 and a local message when the request failed.
 */
sealed class ApiResponse<out T> {
    data class Success<out T>(val data: T) : ApiResponse<T>()

    data class Error(val errorCode: Int, val error: String?) : ApiResponse<Nothing>()
}
