/*
 * Shared Compose building blocks for the app's screens: a page header with an optional back
 * button, fixed spacers, two full-width buttons, a text-style provider, a single-line text field,
 * a full-screen background image, and a list whose bottom edge fades. pageHeader stacks BackButton
 * and the centered title in one Box, and BackButton relies on that BoxScope to pin itself to the
 * top-left corner. withTheme sets LocalTextStyle, and the buttons read their default font size
 * from it. BottomTransparentLazyColumn derives a transparency from its own scroll state through
 * transparencyForScroll and feeds that value to a gradient mask.
 */
package com.evradex.client.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images

/**
 * The title box keeps its height even when title is null, so headers line up whether or not they
 * have a title. It is 68dp on compact screens and 78dp otherwise, below Sizes.topInset.
 */
@Suppress("FunctionName")
@Composable
fun ColumnScope.pageHeader(
    title: String? = null,
    fontSize: TextUnit = Sizes.largeTextSize,
    onBack: (() -> Unit)? = null,
) {
    // The back button and the title box share this Box, so they overlap rather than sit side by
    // side.
    Box {
        if (onBack != null) {
            BackButton(onBack)
        }
        Box(
            modifier = Modifier
                .padding(top = Sizes.topInset)
                .fillMaxWidth()
                .height((if (Util.isCompactScreen()) 68 else 78).dp),
            contentAlignment = Alignment.Center,
        ) {
            if (title != null) {
                Text(
                    text = title,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * 20dp gap for separating stacked content inside a Column.
 */
@Composable
fun ColumnScope.standardVerticalSpacer() {
    Spacer(modifier = Modifier.height(20.dp))
}

/**
 * 24dp gap, slightly larger than the standard spacer, for the end of a column.
 */
@Composable
fun ColumnScope.standardBottomSpacer() {
    Spacer(modifier = Modifier.height(24.dp))
}

/**
 * A full-width button with the text on a rounded background.
 */
@Composable
fun roundedTextButton(
    text: String,
    fontSize: TextUnit = LocalTextStyle.current.fontSize,
    allCaps: Boolean = true,
    backgroundColor: Color = Colors.accentColor,
    textColor: Color = Colors.whiteColor,
    onClick: () -> Unit,
) {
    // Rounding each corner by half the button height gives fully round ends. The click area covers
    // the whole row, not just the text.
    Box(
        modifier = Modifier
            .height(Sizes.buttonHeight)
            .fillMaxWidth()
            .background(backgroundColor, RoundedCornerShape(Sizes.buttonHeight / 2))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Kotlin's uppercase() is locale-invariant, so the label's capitals do not change with the
        // device language.
        Text(
            text = if (allCaps) text.uppercase() else text,
            color = textColor,
            fontSize = fontSize,
            fontWeight = FontWeight.Normal,
        )
    }
}

/**
 * A full-width text button without a background.
 */
@Composable
fun cancelButton(
    text: String = Strings.cancel(),
    fontSize: TextUnit = LocalTextStyle.current.fontSize,
    allCaps: Boolean = true,
    onClick: () -> Unit,
) {
    // Uses the same height as roundedTextButton, so the two line up when stacked. The text is bold
    // because there is no background to mark it as a button.
    Box(
        modifier = Modifier
            .height(Sizes.buttonHeight)
            .fillMaxWidth()
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = if (allCaps) text.uppercase() else text,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Runs [content] with the app's default text style.
 */
@Composable
fun withTheme(content: @Composable () -> Unit) {
    // Composables inside content that fall back to LocalTextStyle get white text in the small size
    // unless they pass their own style.
    CompositionLocalProvider(
        LocalTextStyle provides TextStyle(
            color = Color.White,
            fontFamily = fontFamily,
            fontSize = Sizes.smallTextSize,
        ),
    ) {
        content()
    }
}

/**
 * A single-line text field. The cursor and the underline are white; password keyboards mask the input.
 */
@Composable
fun singleLineTextField(
    text: String?,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    labelText: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // The field only shows what the caller passes back as text, so onValueChange must update that
    // value for typing to appear. A null text displays as an empty field.
    TextField(
        value = (text ?: ""),
        onValueChange = onValueChange,
        label = if (labelText != null) {
            {
                Text(text = labelText)
            }
        } else {
            null
        },
        modifier = modifier.fillMaxWidth(),
        colors = TextFieldDefaults.colors(
            cursorColor = Color.White,
            focusedIndicatorColor = Color.White,
            unfocusedIndicatorColor = Color.White,
        ),
        visualTransformation = if (keyboardOptions.keyboardType == KeyboardType.Password) {
            PasswordVisualTransformation()
        } else {
            VisualTransformation.None
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
    )
}

@Suppress("FunctionName")
@Composable
fun BoxScope.BackButton(onClick: () -> Unit) {
    // The top offset follows the same compact-screen split as pageHeader's height, 15dp or 20dp
    // below Sizes.topInset.
    Image(
        image = Images.back,
        modifier = Modifier
            .align(Alignment.TopStart)
            .padding(
                start = Sizes.spacing,
                top = Sizes.topInset + (if (Util.isCompactScreen()) 15 else 20).dp,
            ),
        onClick = onClick,
        contentDescription = Strings.back(),
    )
}

@Composable
fun BackgroundImageView(image: Image) {
    // Crop scales the image to cover the whole screen while keeping its aspect ratio, trimming
    // whatever overflows.
    Image(
        image = image,
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {},
        contentScale = ContentScale.Crop,
    )
}

/**
 * A version of [LazyColumn] that includes fade out of items as they scroll off the bottom.
 */
@Suppress("FunctionName")
@Composable
fun BottomTransparentLazyColumn(
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit,
) {
    // derivedStateOf recomputes when the list layout changes, but readers are only invalidated
    // when the resulting Float actually changes.
    val listState = rememberLazyListState()
    val bottomTransparency by remember { derivedStateOf { transparencyForScroll(listState) } }

    LazyColumn(
        // Near-opaque layer so the DstIn gradient masks only the list's own content
        modifier = modifier
            .graphicsLayer { alpha = 0.9999F }
            .drawWithCache {
                // The gradient is opaque over the top 80% of the list and reaches alpha 1 -
                // bottomTransparency at the bottom edge. A value of 1 fully hides the last line; a
                // value of 0 draws no fade.
                val gradient = Brush.verticalGradient(
                    listOf(Color.White, Color.White.copy(alpha = 1 - bottomTransparency)),
                    startY = size.height * 0.8F,
                    endY = size.height,
                )
                onDrawWithContent {
                    drawContent()
                    // DstIn keeps the already drawn list pixels, scaled by the gradient's alpha at
                    // each point.
                    drawRect(gradient, blendMode = BlendMode.DstIn)
                }
            },
        state = listState,
        content = content,
    )
}

/**
 * Returns how transparent the bottom of the list should be, based on the scroll position
 */
private fun transparencyForScroll(listState: LazyListState): Float {
    // Worked cases follow. If the final item is visible, the result is 0. If the second-to-last
    // item is the last one visible, the result is the hidden fraction of that item. Otherwise the
    // result is 1. An empty list has a null index, which never equals -1, so it returns 1.
    val info = listState.layoutInfo
    val lastItem = info.visibleItemsInfo.lastOrNull()
    val itemIndex = lastItem?.index
    return when {
        itemIndex == info.totalItemsCount - 1 -> 0F
        lastItem != null && itemIndex == info.totalItemsCount - 2 -> {
            // For example, an item at offset 940 with size 100 in a viewport ending at 1000 gives
            // fraction 0.6 and transparency 0.4. A zero size yields Infinity or NaN, which counts
            // as fully shown and returns 0.
            val fraction = (info.viewportEndOffset - lastItem.offset).toFloat() / lastItem.size
            (1 - (if (fraction.isInfinite() || fraction.isNaN()) 1F else fraction)).coerceIn(0F, 1F)
        }
        else -> 1F
    }
}
