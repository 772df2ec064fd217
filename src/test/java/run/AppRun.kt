package run

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import network.Api
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.arriveAt
import testing.bindTabService
import testing.storeConfig
import testing.waitFor
import java.io.File

/**
 * The README's start command: runs the app in its host, Robolectric, as a user starts it, with the
 * back-end stand-in running. With -Dvisit (a store number) the device first visits that store's
 * place, whose store mode loads. Launches
 * -Dactivity (the launcher when not given) with the extras in -Dextras ("key=value,...": a string, or
 * typed as "key:int=7", "key:float=10.5", "key:boolean=true", "key:<class>=@file.json" for a
 * Parcelable, or a list of them, read with the app's Gson),
 * prints the title and the visible texts, and saves a picture to target/screen.png. Asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppRun {
    @Test
    fun run() {
        BackendServer.start()
        bindTabService()
        System.getProperty("visit")?.takeIf { it.isNotBlank() }?.let { arriveAt(it); waitFor("store $it's configuration") { storeConfig() != null } }
        val name = System.getProperty("activity")?.takeIf { it.isNotBlank() } ?: "com.vallario.app.views.shop.HomeTabActivity"
        val intent = Intent(ApplicationProvider.getApplicationContext(), Class.forName(name))
        System.getProperty("extras")?.split(",")?.filter { "=" in it }?.forEach { extra ->
            val (key, type) = extra.substringBefore("=").let { it.substringBefore(":") to it.substringAfter(":", "") }
            val value = extra.substringAfter("=")
            when (type) {
                "" -> intent.putExtra(key, value)
                "int" -> intent.putExtra(key, value.toInt())
                "float" -> intent.putExtra(key, value.toFloat())
                "boolean" -> intent.putExtra(key, value.toBoolean())
                else -> JsonParser.parseString(File(value.removePrefix("@")).readText()).let { json ->
                    val parse = { element: JsonElement -> Api.gson.fromJson(element, Class.forName(type)) as Parcelable }
                    if (json.isJsonArray) intent.putParcelableArrayListExtra(key, json.asJsonArray.mapTo(ArrayList(), parse)) else intent.putExtra(key, parse(json))
                }
            }
        }
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<android.app.Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${activity.javaClass.simpleName}: ${activity.title}${if (activity.isFinishing) " (finished)" else ""}")
        val root = activity.window.decorView
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> emptyList()
        }
        texts(root).forEach { println("   $it") }
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== picture: target/screen.png")
        }
    }
}
