/*
 * Shows a full-screen loading screen with a progress ring, a rounded percentage and a status
 * message, driven by a LoadingViewController. The controller pushes updates through setProportion
 * and setMessage; both write Compose state, so the next recomposition of Content passes the new
 * values to drawContent. drawContent animates the ring toward each new proportion over one
 * controller poll interval, so progress moves smoothly between polls instead of jumping. onShow
 * and onHide toggle whether the background image is drawn.
 */
package com.evradex.client.views

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evradex.Callback
import com.evradex.client.ComposeTopLevelView
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.resources.Image
import com.evradex.client.singleton.App
import kotlin.math.roundToInt

/**
 * Implements LoadingView so the controller can update it without knowing about Compose; each field
 * below is snapshot state that triggers recomposition when written.
 */
class ComposeLoadingView(
    private val controller: LoadingViewController,
    initialMessage: String,
    initialProportion: Double,
) : ComposeTopLevelView(), LoadingView {
    private var currentMessage by mutableStateOf(initialMessage)

    /**
     * Stored as a Float because the animation and drawing code work in Float; expected range is 0
     * to 1, where 1 is a full ring and 100%.
     */
    private var proportion by mutableStateOf(initialProportion.toFloat())

    /**
     * When set, the background image is not drawn.
     */
    private var hidden by mutableStateOf(false)

    /**
     * Read once when the view is constructed and reused each time Content runs.
     */
    private val image = App.startImage

    override fun setProportion(proportion: Double) {
        this.proportion = proportion.toFloat()
    }

    override fun setMessage(message: String) {
        currentMessage = message
    }

    @Composable
    override fun BoxScope.Content() {
        // The local shadows the field, so a hidden view passes null and drawContent skips
        // BackgroundImageView.
        val image = if (hidden) null else image
        drawContent(image, currentMessage, proportion, controller::onBackPressed)
    }

    override fun onShow() {
        hidden = false
    }

    override fun onHide() {
        hidden = true
    }

    companion object {
        private val strokeWidth = NewPracticePage.progressRingStrokeWidth.dp
        /**
         * The stroke is drawn centred on the arc path, so subtracting its width keeps the ring's
         * outer edge inside the progress ring radius used by NewPracticePage.
         */
        private val ringRadius = NewPracticePage.progressRingRadius.dp - strokeWidth
        /**
         * Lifts both the ring's centring area and the message above the space taken by a bottom
         * button row.
         */
        private val bottomPadding = Sizes.buttonHeight + Sizes.buttonMargin + Sizes.messageSpacing

        private val primaryColor = Colors.accentColor.copy(alpha = 0.75f)
        private val secondaryColor = Colors.accentColor.copy(alpha = 0.25f)

        @Composable
        fun BoxScope.drawContent(
            image: Image?,
            message: String,
            proportion: Float,
            onBackClicked: Callback,
        ) {
            // The tween lasts one controller poll interval with linear easing, so the ring reaches
            // each reported value just as the next one arrives, e.g. going from 0.4 to 0.5 sweeps
            // 36 degrees at a constant rate.
            val animatedProportion by animateFloatAsState(
                targetValue = proportion,
                animationSpec = tween(
                    durationMillis = LoadingViewController.pollInterval.milliseconds.toInt(),
                    easing = LinearEasing,
                ),
            )
            // Rounds to the nearest whole percent, e.g. an animated value of 0.427 shows as 43%.
            val animatedPercent by derivedStateOf { (animatedProportion * 100).roundToInt() }
            if (image != null) BackgroundImageView(image)
            BackButton(onBackClicked)
            Box(
                modifier = Modifier.matchParentSize().padding(bottom = bottomPadding),
                contentAlignment = Alignment.Center,
            ) {
                // Both arcs start from -90 degrees, the top of the ring; the gradient stops are
                // shifted by a quarter turn to match, with full accent colour at the leading end
                // of the loaded arc.
                Box(
                    modifier = Modifier.size(ringRadius * 2).drawBehind {
                        // Gradient arc for the loaded part, faint arc for the rest of the ring
                        drawArc(
                            brush =
                            Brush.sweepGradient(
                                -0.25f to primaryColor,
                                animatedProportion - 0.25f to Colors.accentColor,
                                0.75f to primaryColor,
                            ),
                            startAngle = -90f,
                            sweepAngle = 360 * animatedProportion,
                            useCenter = false,
                            style = Stroke(width = strokeWidth.toPx()),
                        )
                        // Starts where the loaded arc ends, e.g. at 0.25 the loaded arc covers -90
                        // to 0 degrees and this arc covers the remaining 270 degrees, so together
                        // they always close the circle.
                        drawArc(
                            color = secondaryColor,
                            startAngle = 360 * animatedProportion - 90f,
                            sweepAngle = 360 * (1 - animatedProportion),
                            useCenter = false,
                            style = Stroke(width = strokeWidth.toPx()),
                        )
                    },
                )
                Text(
                    text = "$animatedPercent%",
                    fontSize = 48.sp,
                    fontWeight = FontWeight.Black,
                )
            }
            // Aligned to the bottom with the same bottom padding as the ring area, so the message
            // sits just above the bottom button row space.
            Text(
                text = message,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = Sizes.spacing)
                    .padding(bottom = bottomPadding),
                style = LocalTextStyle.current.merge(
                    TextStyle(
                        fontSize = Sizes.largeTextSize,
                        shadow = Shadow(offset = Offset(0f, 4f), blurRadius = 8f),
                        textAlign = TextAlign.Center,
                    ),
                ),
            )
        }
    }
}
