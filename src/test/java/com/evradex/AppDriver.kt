package com.evradex

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.evradex.stub.StandInServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration as JavaDuration

/**
 * Does the host's part for the start and the tests: launches AppActivity against the stand-in
 * server as a phone would, lets time pass, reads the texts on screen (views and Compose nodes),
 * taps, types, presses back, opens links and saves the window as a PNG.
 */
class AppDriver(launch: Intent? = null, val server: StandInServer = shared) {
    val controller: ActivityController<AppActivity>
    val activity: AppActivity get() = controller.get()

    init {
        System.setProperty("evradex.manifestUrl", server.manifestUrl)
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        // As Android does when the app's process starts: the content providers its manifest
        // declares are created first (the Facebook and Firebase SDKs set themselves up there).
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        controller = Robolectric.buildActivity(AppActivity::class.java, launch ?: Intent(Intent.ACTION_MAIN)).setup()
        pass(3000)
    }

    /** Lets [millis] of time pass on the main looper, in steps, while network replies arrive. */
    fun pass(millis: Long = 1000) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0) {
            looper.idleFor(JavaDuration.ofMillis(50))
            Thread.sleep(5)
            left -= 50
        }
        looper.idle()
    }

    private fun views(view: View = activity.window.decorView): List<View> =
        if (!view.isShown) emptyList() else listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun composeNodes(): List<SemanticsNode> = views().filterIsInstance<ViewRootForTest>().flatMap { root ->
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        all(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** The texts on screen, in order: those of views, then those of Compose nodes. */
    fun texts(): List<String> =
        views().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() } +
            composeNodes().flatMap { it.texts() }.filter { it.isNotBlank() }

    /** Taps the view or Compose node showing [text] (exactly, else the first that contains it). */
    fun tap(text: String) {
        val textViews = views().filterIsInstance<TextView>()
        val view = textViews.firstOrNull { it.text.toString() == text } ?: textViews.firstOrNull { it.text.contains(text) }
        if (view != null) {
            var target: View? = view
            while (target != null && !target.isClickable) target = target.parent as? View
            (target ?: view).performClick()
        } else {
            val nodes = composeNodes()
            val node = nodes.firstOrNull { text in it.texts() } ?: nodes.firstOrNull { n -> n.texts().any { text in it } }
                ?: error("Nothing on screen shows \"$text\": ${texts()}")
            var target: SemanticsNode? = node
            while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
            target?.config?.get(SemanticsActions.OnClick)?.action?.invoke() ?: error("\"$text\" cannot be tapped")
        }
        pass()
    }

    /** Types [text] into the focused field, else into the first empty one. */
    fun type(text: String) {
        val fields = views().filterIsInstance<EditText>()
        val field = fields.firstOrNull { it.hasFocus() } ?: fields.firstOrNull { it.text.isEmpty() }
        if (field != null) {
            field.requestFocus()
            field.setText(text)
        } else {
            val nodes = composeNodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            val node = nodes.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }
                ?: nodes.firstOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text.isNullOrEmpty() }
                ?: error("No field to type into")
            node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        }
        pass(300)
    }

    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        pass()
    }

    /** Opens [url] as a link from outside the app: the app goes to the background and comes back with it. */
    fun open(url: String) {
        controller.pause().stop()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        controller.restart().resume()
        pass()
    }

    fun screenshot(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Finds the controller of type [T] on the app's screen stack. */
    inline fun <reified T> controller(): T? = activity.viewControllers.filterIsInstance<T>().lastOrNull()

    /** The credential the app holds, as the server knows it. */
    val cred: String get() = com.evradex.client.singleton.App.cred!!

    companion object {
        /** One stand-in server for all the app's launches in this JVM. */
        val shared: StandInServer by lazy { StandInServer() }
    }

    /** Runs one step of the start's language: tap TEXT, type TEXT, back, open URL, wait SECONDS. */
    fun step(step: String) {
        val word = step.substringBefore(' ').lowercase()
        val rest = step.substringAfter(' ', "").trim()
        when (word) {
            "tap" -> tap(rest)
            "type" -> type(rest)
            "back" -> back()
            "open" -> open(rest)
            "wait" -> pass(((rest.toDoubleOrNull() ?: 1.0) * 1000).toLong())
            else -> error("Unknown step \"$step\"")
        }
    }
}
