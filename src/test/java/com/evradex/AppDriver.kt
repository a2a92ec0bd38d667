package com.evradex

import android.app.DownloadManager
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
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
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
        val app = RuntimeEnvironment.getApplication()
        // A bind reaches the services the manifest declares, as on Android (Robolectric binds none
        // by itself): Firebase its sessions service as the app starts; the app's media controllers
        // PlaybackService, which Android creates when the app first binds it, once it runs.
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()
            .map { Class.forName(it.name) }.partition { androidx.media3.session.MediaSessionService::class.java.isAssignableFrom(it) }
        fun bind(types: List<Class<*>>, action: String?) = types.forEach { type ->
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(type as Class<android.app.Service>).create().get()
            service.onBind(Intent(action))?.let { shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, type), it) }
        }
        bind(services.second, null)
        // As Android does when the app's process starts: the content providers its manifest
        // declares are created first (the Facebook and Firebase SDKs set themselves up there).
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        controller = Robolectric.buildActivity(AppActivity::class.java, launch ?: Intent(Intent.ACTION_MAIN)).setup()
        bind(services.first, androidx.media3.session.MediaSessionService.SERVICE_INTERFACE)
        pass(3000)
        // The manifest's reply (or the app's word that none came) puts the first texts on screen.
        eventually { check(texts().isNotEmpty()) }
    }

    /** Lets [millis] of time pass on the main looper, in steps, while network replies arrive. */
    fun pass(millis: Long = 1000) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0) {
            looper.idleFor(JavaDuration.ofMillis(50))
            runDownloads()
            Thread.sleep(5)
            left -= 50
        }
        looper.idle()
    }

    /**
     * Runs [check] until it passes, letting time pass between tries: what a server's reply or a
     * download brings may take seconds of the host's own time on a busy machine. After half a
     * minute of that time the check's failure stands.
     */
    fun eventually(check: () -> Unit) {
        val end = System.nanoTime() + 30_000_000_000L
        while (true) {
            try {
                // The stand-in records requests under its own lock.
                return synchronized(server) { check() }
            } catch (e: Throwable) {
                if ((e !is AssertionError && e !is RuntimeException) || System.nanoTime() > end) throw e
            }
            pass(250)
        }
    }

    /** While false, Android's download manager holds its downloads back (as while it waits for a network). */
    var downloadsRun = true

    /**
     * Android's download manager, which Robolectric only records: each download enqueued is fetched
     * into the file its request names, given its size and status, and its completion broadcast.
     */
    private fun runDownloads() {
        if (!downloadsRun) return
        val manager = activity.getSystemService(DownloadManager::class.java)!!
        val ids = manager.query(DownloadManager.Query()).use { c -> generateSequence { if (c.moveToNext()) c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) else null }.toList() }
        for (id in ids) {
            val request = shadowOf(shadowOf(manager).getRequest(id))
            if (request.status != 0) continue
            val bytes = java.net.URL(request.uri.toString()).readBytes()
            File(request.destination.path!!).apply { parentFile?.mkdirs() }.writeBytes(bytes)
            request.totalSize = bytes.size.toLong()
            request.bytesSoFar = bytes.size.toLong()
            request.status = DownloadManager.STATUS_SUCCESSFUL
            activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
    }

    /** The views shown in the window, the window's own first. */
    fun views(view: View = activity.window.decorView): List<View> =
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

    /** Taps the top-most view or Compose node showing [text] (exactly, else one that contains it). */
    fun tap(text: String) {
        // As a user would, waits for the text to show (a server may answer slowly).
        eventually { check(text in texts().joinToString("\n")) { "Nothing on screen shows \"$text\": ${texts()}" } }
        val textViews = views().filterIsInstance<TextView>()
        // The last match is the top-most: later views are drawn over earlier ones.
        val view = textViews.lastOrNull { it.text.toString() == text } ?: textViews.lastOrNull { it.text.contains(text) }
        if (view != null) {
            var target: View? = view
            while (target != null && !target.isClickable) target = target.parent as? View
            (target ?: view).performClick()
        } else {
            val nodes = composeNodes()
            val node = nodes.lastOrNull { text in it.texts() } ?: nodes.lastOrNull { n -> n.texts().any { text in it } }
                ?: error("Nothing on screen shows \"$text\": ${texts()}")
            var target: SemanticsNode? = node
            while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
            target?.config?.get(SemanticsActions.OnClick)?.action?.invoke() ?: error("\"$text\" cannot be tapped")
        }
        pass()
    }

    /** Types [text] into the focused field if empty, else the first empty one, else the focused one. */
    fun type(text: String) {
        val fields = views().filterIsInstance<EditText>()
        val field = fields.firstOrNull { it.hasFocus() && it.text.isEmpty() } ?: fields.firstOrNull { it.text.isEmpty() }
            ?: fields.firstOrNull { it.hasFocus() }
        if (field != null) {
            field.requestFocus()
            field.setText(text)
        } else {
            val nodes = composeNodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            fun SemanticsNode.empty() = config.getOrNull(SemanticsProperties.EditableText)?.text.isNullOrEmpty()
            fun SemanticsNode.focused() = config.getOrNull(SemanticsProperties.Focused) == true
            val node = nodes.firstOrNull { it.focused() && it.empty() } ?: nodes.firstOrNull { it.empty() }
                ?: nodes.firstOrNull { it.focused() }
                ?: error("No field to type into")
            node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        }
        pass(300)
    }

    /** Replaces the text of the field showing [old], as a user who selects it all and types over it. */
    fun replace(old: String, text: String) {
        views().filterIsInstance<EditText>().last { it.text.toString() == old }.apply { requestFocus(); setText(text) }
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

    /** Runs one step of the start's language: tap TEXT, type TEXT, back, open URL, wait SECONDS, press NAME. */
    fun step(step: String) {
        val word = step.substringBefore(' ').lowercase()
        val rest = step.substringAfter(' ', "").trim()
        when (word) {
            "tap" -> tap(rest)
            "type" -> type(rest)
            "back" -> back()
            "open" -> open(rest)
            "wait" -> pass(((rest.toDoubleOrNull() ?: 1.0) * 1000).toLong())
            "press" -> press(rest)
            else -> error("Unknown step \"$step\"")
        }
    }

    /** Taps the [n]th button on screen that shows only a picture (from the end when [n] < 0). */
    fun tapImageButton(n: Int) {
        val buttons = views().filterIsInstance<com.evradex.client.widget.ImageButton>()
        buttons[if (n < 0) buttons.size + n else n].performClick()
        pass()
    }

    /**
     * Presses the top-most shown button that shows only the picture res/drawable/[name]: an image
     * button given that drawable, or a Compose clickable image whose painter draws it.
     */
    fun press(name: String) {
        val res = activity.resources
        val id = res.getIdentifier(name, "drawable", activity.packageName).also { check(it != 0) { "No image res/drawable/$name" } }
        // A drawable's file, which its aliases (the names Images uses) resolve to.
        fun file(resId: Int) = android.util.TypedValue().also { res.getValue(resId, it, true) }.string.toString()
        val button = views().filterIsInstance<com.evradex.client.widget.ImageButton>()
            .lastOrNull { it.drawable != null && file(shadowOf(it.drawable).createdFromResId) == file(id) }
        if (button != null) button.performClick() else {
            // A Compose image keeps its painter in its (internal) paint modifier: its bitmap is compared.
            val bitmap = (res.getDrawable(id, null) as android.graphics.drawable.BitmapDrawable).bitmap
            fun SemanticsNode.bitmap() = layoutInfo.getModifierInfo().firstNotNullOfOrNull { info ->
                info.modifier.javaClass.methods.firstOrNull { it.name == "getPainter" }?.apply { isAccessible = true }?.invoke(info.modifier) as? BitmapPainter
            }?.let { (BitmapPainter::class.java.getDeclaredField("image").apply { isAccessible = true }.get(it) as ImageBitmap).asAndroidBitmap() }
            val node = composeNodes().lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && it.bitmap()?.sameAs(bitmap) == true }
                ?: error("No picture-only button on screen shows res/drawable/$name")
            node.config[SemanticsActions.OnClick].action!!.invoke()
        }
        pass()
    }

    /** Presses the keyboard's action key (Next, Go) in the focused field. */
    fun keyboardAction() {
        (activity.currentFocus as? EditText)?.let { it.onEditorAction(it.imeOptions and android.view.inputmethod.EditorInfo.IME_MASK_ACTION) }
        pass(300)
    }

    /** Ends the screen of another app that the app started for a result, as that app would: returns its intent. */
    fun finishStartedActivity(resultCode: Int, data: Intent? = null): Intent {
        val started = shadowOf(activity).nextStartedActivityForResult ?: error("No screen was started for a result")
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
        pass()
        return started.intent
    }

    /** Scrolls the lists on screen, a row at a time, until a row showing [text] is laid out (rows below the fold are not). */
    fun scrollTo(text: String) {
        for (list in views().filterIsInstance<android.widget.AbsListView>()) for (i in 0 until list.count) {
            if (texts().any { text in it }) return
            list.setSelection(i)
            pass(100)
        }
        check(texts().any { text in it }) { "No list on screen shows \"$text\": ${texts()}" }
    }

    /** Taps the control (a toggle, a button) in the row showing [text]: the clickable view nearest to that text. */
    fun tapBeside(text: String) {
        var row: View? = views().filterIsInstance<TextView>().last { text in it.text }
        while (row != null) {
            views(row).lastOrNull { it.isClickable }?.let { it.performClick(); pass(); return }
            row = row.parent as? View
        }
        error("Nothing beside \"$text\" can be tapped")
    }

    /** The user leaves the app (home) and comes back to it. */
    fun leaveAndReturn() {
        controller.pause().stop()
        controller.restart().resume()
        pass(2000)
    }
}


