/*
 * Shared Compose building blocks: a blurred snapshot backdrop with a dim overlay, a full-screen
 * loading spinner, the Montserrat font family, and an Image wrapper over the app's own image
 * resource type. BlurView reads the singleton's foreground flag and activity, walks its view
 * controllers for a background view, draws that view into a bitmap and shows it blurred under a
 * translucent grey layer. The Image wrapper turns width, height and an optional click handler into
 * a modifier chain before drawing the resource's painter.
 */
package com.evradex.client.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evradex.R
import com.evradex.client.resources.Image
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.foreground

@Composable
fun BlurView() {
    Box {
        // remember has no keys, so the snapshot is taken once when BlurView enters composition and
        // later changes to the background view are not picked up.
        val image = remember {
            // When not in the foreground no bitmap is made and only the grey overlay below is
            // drawn.
            if (!foreground) null
            else {
                // Take a screenshot of the first view found with either id,
                // searching the view controllers from the last one back.
                val view =
                    activity.viewControllers.reversed().firstNotNullOfOrNull {
                        // Each candidate view is the one its controller keeps (createView returns
                        // it), sized when it was laid out on screen; the first controller holding
                        // either id wins.
                        val view = it.createView().root
                        view.findViewById<View>(R.id.background) ?: view.findViewById(R.id.backgroundImage)
                    } ?: error("Required value was null.")

                // ARGB_8888 stores 4 bytes per pixel, so a 1080×2400 view costs about 10.4 MB; a
                // view with zero width or height makes createBitmap throw.
                Bitmap.createBitmap(
                    view.width,
                    view.height,
                    Bitmap.Config.ARGB_8888,
                ).also {
                    view.draw(Canvas(it))
                }.asImageBitmap()
            }
        }
        if (image != null) {
            Image(
                bitmap = image,
                contentDescription = null,
                modifier = Modifier.blur(16.dp),
            )
        }
        // Declared after the image, so it draws on top and darkens the blur with 30% grey.
        Box(modifier = Modifier.fillMaxSize().background(color = Color(0.2f, 0.2f, 0.2f, 0.3f)))
    }
}

@Composable
fun FullScreenSpinner() {
    // The empty pointerInput block makes the whole dimmed box a touch target, so taps land on the
    // overlay.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.4f))
                .pointerInput(Unit) {},
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(50.dp),
            color = Color.White,
        )
    }
}

val fontFamily: FontFamily
    /**
     * Each read builds a new FontFamily mapping five Montserrat files to their weights.
     */
    @Composable
    get() =
        FontFamily(
            Font(R.font.montserrat_light, FontWeight.Light),
            Font(R.font.montserrat_regular, FontWeight.Normal),
            Font(R.font.montserrat_medium, FontWeight.Medium),
            Font(R.font.montserrat_semibold, FontWeight.SemiBold),
            Font(R.font.montserrat_bold, FontWeight.Bold),
        )

@Composable
fun Image(
    image: Image,
    width: Dp = Dp.Unspecified,
    height: Dp = Dp.Unspecified,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Fit,
    contentDescription: String? = null,
) {
    Image(
        modifier = modifier.size(width = width, height = height).run {
            // With no handler the sized modifier is used unchanged; otherwise clickable is
            // appended after size, so the click area matches the sized bounds.
            onClick?.let { clickable(onClick = it) } ?: this
        },
        painter = image.painter,
        contentDescription = contentDescription,
        contentScale = contentScale,
    )
}
