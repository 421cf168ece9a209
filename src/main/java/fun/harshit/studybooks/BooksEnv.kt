package `fun`.harshit.studybooks

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import app.telemetry.ErrorMessageParser
import app.telemetry.StatusException
import app.telemetry.SuiteIdentity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * The app's environment, set up once by [StudyBooksApp]: the Application, a persistent string
 * key-value store, the suite identity with its token, and the client of the server's JSON API.
 */
object BooksEnv {
    lateinit var app: Application
        private set

    private lateinit var store: SharedPreferences

    lateinit var identity: SuiteIdentity
        private set

    fun init(app: Application) {
        this.app = app
        store = app.getSharedPreferences("books", Context.MODE_PRIVATE)
        identity = SuiteIdentity(app)
    }

    fun kvGet(key: String): String? = store.getString(key, null)

    fun kvPut(key: String, value: String) { store.edit().putString(key, value).apply() }

    /** The bearer token, null while not signed in. */
    val token: String? get() = identity.token

    /** Asks the other suite apps for a token when none is stored yet. Blocking. */
    fun resolveToken() { SuiteIdentity.isSuiteInstalled(identity) }

    /**
     * The server's origin: the `books_server` setting, else [BuildConfig.BASE_URL]. Every fixed
     * host the app names is one backend and leads here.
     */
    val server: String get() = kvGet("books_server")?.trim()?.trimEnd('/')?.ifEmpty { null } ?: BuildConfig.BASE_URL

    private val hosts = listOf(BuildConfig.BASE_URL, "https://reader.example", "https://books.example", "https://sync.example")

    /** [u] with any of the fixed hosts replaced by [server]; other URLs stay as they are. */
    fun url(u: String): String = hosts.firstOrNull { u == it || u.startsWith("$it/") }?.let { server + u.removePrefix(it) } ?: u

    val api by lazy { Api(OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()) }

    private val voiceHttp by lazy { OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build() }

    /** The server's read-aloud voice for [text]: the sound file's bytes. */
    fun speakBytes(text: String): ByteArray {
        val body = buildJsonObject { put("text", text) }.toString().toRequestBody(JSON)
        val req = Request.Builder().url(server + "/actions/books/speak").post(body)
        token?.let { req.header("Authorization", "Bearer $it") }
        voiceHttp.newCall(req.build()).execute().use { resp ->
            val bytes = resp.body?.bytes() ?: ByteArray(0)
            if (!resp.isSuccessful) throw Api.failure(resp.code, String(bytes))
            return bytes
        }
    }

    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * JSON over HTTP against [server]. The bearer token goes with every request once there is one;
     * [auth] requests fail as 401 without asking the server while there is none. A non-2xx answer
     * throws [StatusException] with the code and the server's error message. Blocking.
     */
    class Api(private val http: OkHttpClient) {
        fun call(path: String, method: String = "GET", body: JsonObject? = null, auth: Boolean = false): JsonElement {
            val token = token
            if (auth && token == null) throw StatusException("Not signed in to the server", 401)
            val req = Request.Builder().url(server + path)
                .method(method, body?.toString()?.toRequestBody(JSON) ?: if (method == "POST") "{}".toRequestBody(JSON) else null)
            token?.let { req.header("Authorization", "Bearer $it") }
            http.newCall(req.build()).execute().use { resp ->
                val text = resp.body?.string().orEmpty()
                if (!resp.isSuccessful) throw failure(resp.code, text)
                return Json.parseToJsonElement(text.ifBlank { "{}" })
            }
        }

        fun sendRequest(path: String, method: String, body: JsonObject?, auth: Boolean): JsonElement =
            call(path, method, body, auth)

        fun get(path: String): JsonElement = call(path)

        companion object {
            fun failure(code: Int, body: String) =
                StatusException(ErrorMessageParser.extractErrorMessage(body) ?: "The server answered $code.", code)
        }
    }
}

/** Opens [uri] in the app's activity from any context, as a tapped link would. */
fun openActivity(uri: Uri) {
    BooksEnv.app.startActivity(
        Intent(Intent.ACTION_VIEW, uri).setPackage(BooksEnv.app.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )
}
