/*
 * Declares the kiosk's Retrofit calls as suspend functions: fetching tasks, employees and
 * completions, posting one completion, and deleting a completion by id.
 */
package com.dorrara.kiosk.api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {

    @GET("api/tasks")
    suspend fun getActiveTasks(): List<TaskResponse>

    @GET("api/employees")
    suspend fun getEmployees(): List<EmployeeResponse>

    @GET("api/completions")
    suspend fun getCompletions(): List<CompletionResponse>

    @POST("api/completions")
    suspend fun submitCompletion(@Body request: CompletionRequest)

    /**
     * completionId fills {id}, e.g. 42 gives api/completions/42.
     */
    @DELETE("api/completions/{id}")
    suspend fun deleteCompletion(@Path("id") completionId: Int)
}
