// Stand-in for androidx.compose.material (Material 2 for Android, not served by the registry): the members the app calls, handing on to androidx.compose.material3.
package androidx.compose.material

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.material3.ButtonDefaults as M3ButtonDefaults

typealias Typography = androidx.compose.material3.Typography
typealias Shapes = androidx.compose.material3.Shapes

/**
 * Material's Colors also holds background, surface, error, the on-colors and isLight; this stub
 * keeps only primary, primaryVariant and secondary.
 */
class Colors(val primary: Color, val primaryVariant: Color, val secondary: Color)

fun lightColors(
    primary: Color = Color(0xFF6200EE),
    primaryVariant: Color = Color(0xFF3700B3),
    secondary: Color = Color(0xFF03DAC6),
) = Colors(primary, primaryVariant, secondary)

@Composable
fun MaterialTheme(
    colors: Colors = lightColors(),
    typography: Typography = Typography(),
    shapes: Shapes = Shapes(),
    content: @Composable () -> Unit,
) = androidx.compose.material3.MaterialTheme(
    colorScheme = lightColorScheme(primary = colors.primary, primaryContainer = colors.primaryVariant, secondary = colors.secondary),
    typography = typography,
    shapes = shapes,
    content = content,
)

/**
 * Material defaults a Surface to the theme's surface color; here the default is fixed white.
 */
@Composable
fun Surface(modifier: Modifier = Modifier, color: Color = Color.White, content: @Composable () -> Unit) =
    androidx.compose.material3.Surface(modifier = modifier, color = color, content = content)

@Composable
fun Card(modifier: Modifier = Modifier, shape: Shape = RoundedCornerShape(4.dp), content: @Composable () -> Unit) =
    androidx.compose.material3.Card(modifier = modifier, shape = shape) { content() }

/**
 * Material's Divider defaults to onSurface at 12% alpha, not LightGray.
 */
@Composable
fun Divider(modifier: Modifier = Modifier, color: Color = Color.LightGray, thickness: Dp = 1.dp) =
    androidx.compose.material3.HorizontalDivider(modifier = modifier, thickness = thickness, color = color)

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    style: TextStyle = TextStyle.Default,
    maxLines: Int = Int.MAX_VALUE,
) = androidx.compose.material3.Text(
    text = text, modifier = modifier, color = color, fontSize = fontSize, fontWeight = fontWeight,
    textAlign = textAlign, overflow = overflow, style = style, maxLines = maxLines,
)

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    elevation: androidx.compose.material3.ButtonElevation? = ButtonDefaults.elevation(),
    shape: Shape = RoundedCornerShape(4.dp),
    colors: androidx.compose.material3.ButtonColors = ButtonDefaults.buttonColors(),
    contentPadding: PaddingValues = M3ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
) = androidx.compose.material3.Button(
    onClick = onClick, modifier = modifier, shape = shape, colors = colors, elevation = elevation,
    contentPadding = contentPadding, content = content,
)

@Composable
fun TextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: androidx.compose.material3.ButtonColors = M3ButtonDefaults.textButtonColors(),
    content: @Composable RowScope.() -> Unit,
) = androidx.compose.material3.TextButton(onClick = onClick, modifier = modifier, colors = colors, content = content)

object ButtonDefaults {
    @Composable
    fun elevation(
        defaultElevation: Dp = 2.dp,
        pressedElevation: Dp = 8.dp,
        disabledElevation: Dp = 0.dp,
        hoveredElevation: Dp = 4.dp,
        focusedElevation: Dp = 4.dp,
    ) = M3ButtonDefaults.buttonElevation(defaultElevation, pressedElevation, focusedElevation, hoveredElevation, disabledElevation)

    // Material defaults these to the theme's primary and its content color; this stub passes
    // Unspecified on to material3.
    @Composable
    fun buttonColors(backgroundColor: Color = Color.Unspecified, contentColor: Color = Color.Unspecified) =
        M3ButtonDefaults.buttonColors(containerColor = backgroundColor, contentColor = contentColor)
}
