package com.dorrara.kiosk.api

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * Retrofit rejects a base URL without a trailing slash, and the relative paths in ApiService
     * resolve under it.
     */
    private const val BASE_URL = "https://kiosk-backend.example/"

    /**
     * The Sync URL that Settings saves ("sync_url" in kiosk_settings), read as the app starts and
     * before the first request; null keeps each server address at its default.
     */
    var syncUrl: String? = null
        private set

    fun loadSyncUrl(context: Context) {
        syncUrl = context.getSharedPreferences("kiosk_settings", Context.MODE_PRIVATE)
            .getString("sync_url", null)
    }

    // Request bodies carry the kiosk token, so bodies are not logged
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    /**
     * Each of connect, read and write has its own 30-second limit, after which the call throws.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(syncUrl ?: BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Built once on first access and shared by all callers.
     */
    val apiService: ApiService by lazy { retrofit.create(ApiService::class.java) }
}
