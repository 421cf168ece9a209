/*
 * A TextPaint that caches the last decoration, blend mode, shadow, brush and draw style it
 * applied, and skips native calls when a setter gets the value it already holds. Settings that
 * TextPaint lacks go through a PaintWrapper that is created once and reused. A ShaderBrush becomes
 * a shader through a derived state fed by a BrushSupplier of kind 0, while a solid colour clears
 * all brush state. Null passed to the decoration, shadow or draw style setters leaves the current
 * value in place.
 */
package app.render

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import decoration.TextDecoration
import drawing.DrawStyle
import drawing.FillStyle
import drawing.StrokeStyle
import geometry.Size
import geometry.offsetX
import geometry.offsetY
import graphics.Brush
import graphics.ColorBrush
import graphics.PaintWrapper
import graphics.Shadow
import graphics.ShaderBrush
import graphics.intEquals
import graphics.toArgb
import runtime.State
import runtime.derivedState
import util.withAlpha

class StyledTextPaint(flags: Int) : TextPaint(flags) {

  /**
   * Filled on first use by wrapper() and reused afterwards, so every wrapper call targets this
   * same paint.
   */
  @JvmField var cachedWrapper: PaintWrapper? = null
  @JvmField var textDecoration: TextDecoration? = null
  @JvmField var blendModeValue: Int = 0
  @JvmField var shadow: Shadow? = null
  @JvmField var brush: Brush? = null
  @JvmField var shaderState: State<*>? = null
  @JvmField var brushSize: Size? = null
  @JvmField var drawStyle: DrawStyle? = null

  fun wrapper(): PaintWrapper {
    val current = cachedWrapper
    if (current != null) return current
    return PaintWrapper(this).also { cachedWrapper = it }
  }

  fun setBlendMode(blendMode: Int) {
    // Equal modes return early, so the wrapper is never touched for a repeated mode.
    if (intEquals(blendMode, blendModeValue)) return
    wrapper().setBlendMode(blendMode)
    blendModeValue = blendMode
  }

  fun setBrush(brush: Brush?, size: Long, alpha: Float) {
    if (brush == null) {
      shaderState = null
      this.brush = null
      brushSize = null
      setShader(null)
    } else if (brush is ColorBrush) {
      applyColor(withAlpha(alpha, brush.value))
    } else if (brush is ShaderBrush) {
      // The shader state is rebuilt only when the brush or its size changes, and never for the
      // unspecified size, so an unchanged brush reuses its cached shader.
      if (this.brush != brush || brushSize != Size(size)) {
        // 9205357640488583168 is the packed unspecified size
        if (size != 9205357640488583168L) {
          this.brush = brush
          brushSize = Size(size)
          // The shader is read through this derived state, so it is created lazily by
          // BrushSupplier with the packed size as its key.
          shaderState = derivedState(BrushSupplier(0, size, brush))
        }
      }
      val state = shaderState
      // With no shader state yet, for example when the first call had the unspecified size, the
      // shader is cleared and alpha is still applied.
      wrapper().setShader(if (state != null) state.value as Shader? else null)
      applyAlpha(this, alpha)
    }
  }

  /**
   * A real colour replaces any brush, so a later ShaderBrush must rebuild its shader state.
   */
  fun applyColor(color: Long) {
    // 16 is the packed unspecified color
    if (color != 16L) {
      setColor(toArgb(color))
      shaderState = null
      brush = null
      brushSize = null
      setShader(null)
    }
  }

  fun setDrawStyle(drawStyle: DrawStyle?) {
    if (drawStyle == null) return
    if (this.drawStyle != drawStyle) {
      this.drawStyle = drawStyle
      if (drawStyle == FillStyle) {
        setStyle(Paint.Style.FILL)
      } else if (drawStyle is StrokeStyle) {
        // A stroke style sets width, miter, join and cap together and clears any path effect, so
        // nothing from an earlier stroke style is left behind.
        wrapper().setStyle(1) // stroke
        wrapper().setStrokeWidth(drawStyle.width)
        wrapper().nativePaint.setStrokeMiter(drawStyle.miter)
        wrapper().setStrokeJoin(drawStyle.join)
        wrapper().setStrokeCap(drawStyle.cap)
        wrapper().nativePaint.setPathEffect(null)
      }
    }
  }

  fun setShadow(shadow: Shadow?) {
    if (shadow == null) return
    if (this.shadow != shadow) {
      this.shadow = shadow
      if (shadow == Shadow.None) {
        clearShadowLayer()
      } else {
        val radius = shadow.blurRadius
        // A zero blur radius is raised to Float.MIN_VALUE, because the platform removes the shadow
        // layer when the radius is zero.
        setShadowLayer(
          if (radius == 0.0f) Float.MIN_VALUE else radius,
          offsetX(shadow.offset),
          offsetY(shadow.offset),
          toArgb(shadow.color)
        )
      }
    }
  }

  fun setTextDecoration(decoration: TextDecoration?) {
    if (decoration == null) return
    if (this.textDecoration != decoration) {
      this.textDecoration = decoration
      // A bit is set when OR-ing it in leaves the mask unchanged: mask 3 turns on both underline
      // and strike-through, while mask 2 turns on strike-through only.
      val mask = decoration.mask
      // bit 1 is underline, bit 2 is line-through
      setUnderlineText((mask or 1) == mask)
      setStrikeThruText((mask or 2) == mask)
    }
  }
}
