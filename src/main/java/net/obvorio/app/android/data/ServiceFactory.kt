package net.obvorio.app.android.data

import java.util.concurrent.TimeUnit
import net.obvorio.app.android.common.util.AppExecutors
import net.obvorio.app.android.common.util.LiveDataCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(30, TimeUnit.SECONDS)
    .readTimeout(30, TimeUnit.SECONDS)
    .build()

/**
 * A Retrofit service on baseUrl; methods may return Call or LiveData<ApiResponse>. Callbacks come
 * on the main thread, as Retrofit gives them on Android.
 */
fun <T> createService(service: Class<T>, client: OkHttpClient, baseUrl: String): T = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(client)
    .callbackExecutor(AppExecutors.instance.mainThread())
    .addConverterFactory(GsonConverterFactory.create())
    .addCallAdapterFactory(LiveDataCallAdapterFactory())
    .build()
    .create(service)
