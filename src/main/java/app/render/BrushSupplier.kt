/*
 * Zero-argument function: kind 0 asks the ShaderBrush source for a shader at key, and any other
 * kind flushes the source profile's canvas with key and returns Unit.
 */
package app.render

import graphics.ShaderBrush
import kotlin.jvm.internal.Lambda
import layout.ProfileHolder

class BrushSupplier(val kind: Int, val key: Long, val source: Any) : Lambda<Any?>(0), () -> Any? {
  override fun invoke(): Any? = when (kind) {
    0 -> {
      val brush = source as ShaderBrush
      brush.createShader(key)
    }
    else -> {
      // The !! throws if the profile has no canvas.
      val canvas = (source as ProfileHolder).profile().canvas()!!
      canvas.flush(key)
      Unit
    }
  }
}
