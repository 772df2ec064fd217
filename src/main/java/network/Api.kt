package network

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jd.jdsportsusa.R
import errors.AppError
import f8.AppHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.lang.reflect.Type

/**
 * The app's HTTP client for the retailer's back end, at the base URL of the `api_base_url` setting.
 */
object Api {
    val gson = Gson()
    private val client = OkHttpClient()

    /** A refusal from the server, with its message. */
    class ApiException(message: String) : IOException(message)

    fun <T> get(path: String, type: Type): T = send(Request.Builder().url(url(path)).build(), type)

    fun <T> post(path: String, body: Any?, type: Type): T = send(
        Request.Builder().url(url(path)).post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build(), type)

    fun <T> put(path: String, body: Any?, type: Type): T = send(
        Request.Builder().url(url(path)).put(gson.toJson(body).toRequestBody("application/json".toMediaType())).build(), type)

    private fun url(path: String) = AppHolder.getString(R.string.api_base_url).trimEnd('/') + "/" + path.trimStart('/')

    private fun <T> send(request: Request, type: Type): T = client.newCall(request).execute().use { response ->
        val text = response.body!!.string()
        if (!response.isSuccessful) {
            val message = runCatching { JsonParser.parseString(text).asJsonObject.get("error").asString }.getOrNull()
            throw ApiException(message ?: "HTTP ${response.code}")
        }
        gson.fromJson(text, type)
    }

    /**
     * Runs [call] off the main thread: its value, or an [AppError] with the server's message (the
     * generic one when the server can't be reached).
     */
    suspend fun result(call: () -> Any?): Any? = withContext(Dispatchers.IO) {
        try {
            call()
        } catch (e: ApiException) {
            AppError(e.message ?: "")
        } catch (e: IOException) {
            AppError.generic()
        }
    }
}
