package `fun`.harshit.studybooks

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.apache.pdfbox.rendering.RenderDestination
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.io.FileInputStream
import java.nio.channels.Channels

/**
 * The host's PDF renderer, which Robolectric lacks (no native part, no shadow): Android's PdfRenderer
 * played with Apache PDFBox. It reads the file behind the ParcelFileDescriptor (Robolectric's own
 * shadow opens it as a plain file), takes the page count and each page's size in points from the
 * document, and draws a page into the Bitmap it is handed. Installed by the start and by the tests
 * that open PDFs, with [Page].
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
  @RealObject
  private lateinit var real: PdfRenderer
  private lateinit var doc: PDDocument
  private val pages by lazy { PDFRenderer(doc) }

  @Implementation
  fun __constructor__(input: ParcelFileDescriptor) {
    // The real one detaches the descriptor for its native part: detachFd calls libcore's FileDescriptor.getOwnerId$,
    // which the JVM's FileDescriptor lacks. Here the file stays attached and is read through it.
    doc = Loader.loadPDF(Channels.newInputStream(FileInputStream(input.fileDescriptor).channel.position(0)).readBytes())
  }

  @Implementation
  fun getPageCount(): Int = doc.numberOfPages

  @Implementation
  fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
    ClassParameter.from(PdfRenderer::class.java, real), ClassParameter.from(Int::class.java, index))

  @Implementation
  fun close() = doc.close()

  @Implements(PdfRenderer.Page::class)
  class Page {
    private lateinit var owner: ShadowPdfRenderer
    private var index = 0
    /** The page's crop box in points, turned as the page's /Rotate says. */
    private val size by lazy {
      val p = owner.doc.getPage(index)
      val (w, h) = p.cropBox.let { it.width.toInt() to it.height.toInt() }
      if (p.rotation % 180 != 0) h to w else w to h
    }

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
      owner = Shadow.extract(renderer)
      this.index = index
    }

    @Implementation
    fun getIndex(): Int = index

    @Implementation
    fun getWidth(): Int = size.first

    @Implementation
    fun getHeight(): Int = size.second

    /** Draws the page over the bitmap, into the clip (the whole bitmap when null), scaled to fill it unless a transform is given. */
    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
      val w = destination.width
      val h = destination.height
      val clip = destClip ?: Rect(0, 0, w, h)
      val layer = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
      val g = layer.createGraphics()
      // PDFBox clears the page's box first: on a clear layer, laid over what the bitmap holds.
      g.background = java.awt.Color(0, true)
      g.clipRect(clip.left, clip.top, clip.width(), clip.height())
      if (transform != null) {
        val v = FloatArray(9).also { transform.getValues(it) }
        g.transform(AffineTransform(v[0], v[3], v[1], v[4], v[2], v[5]))
      } else {
        g.translate(clip.left, clip.top)
        g.scale(clip.width().toDouble() / size.first, clip.height().toDouble() / size.second)
      }
      val to = if (renderMode == PdfRenderer.Page.RENDER_MODE_FOR_PRINT) RenderDestination.PRINT else RenderDestination.VIEW
      owner.pages.renderPageToGraphics(index, g, 1f, 1f, to)
      g.dispose()
      val px = IntArray(w * h).also { destination.getPixels(it, 0, w, 0, 0, w, h) }
      val out = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).apply { setRGB(0, 0, w, h, px, 0, w) }
      out.createGraphics().apply { drawImage(layer, 0, 0, null); dispose() }
      destination.setPixels(out.getRGB(0, 0, w, h, px, 0, w), 0, w, 0, 0, w, h)
    }

    @Implementation
    fun close() {}
  }
}
