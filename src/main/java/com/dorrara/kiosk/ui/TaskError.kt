/*
 * Lists the ways loading tasks can fail, and getMessage turns each into a sentence shown to users.
 */
package com.dorrara.kiosk.ui

sealed class TaskError {
    object NetworkError : TaskError()
    data class ServerError(val code: Int) : TaskError()
    object TimeoutError : TaskError()
    data class UnknownError(val errorMessage: String) : TaskError()

    /**
     * The when is exhaustive over the sealed subclasses, so each new subclass needs its own
     * message.
     */
    fun getMessage(): String {
        return when (this) {
            is NetworkError -> "No internet connection. Please check your network."
            is ServerError -> "Server error ($code). Please try again later."
            is TimeoutError -> "Request timed out. Please try again."
            is UnknownError -> "Error: $errorMessage"
        }
    }
}
