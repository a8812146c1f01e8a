// Stand-in for the host's PDF renderer: Robolectric has no working android.graphics.pdf.PdfRenderer
// (it needs the native pdfium library), so this plain shadow gives the page count (the
// "/Type /Page" objects of the file) and each page's size in points (the first /MediaBox, else
// US Letter, 612x792), and renders a blank white page. Register it with
// @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class}).
package shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces PdfRenderer under Robolectric: the constructor reads the whole file once to count pages
 * and take a page size, and ShadowPage reports that size for every page and renders it white.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The real renderer is passed to each Page constructor so its shadow can reach this object's
     * page size.
     */
    @RealObject private PdfRenderer realRenderer;
    private int pageCount;
    /**
     * Width and height in points, kept as 612x792 when the file has no MediaBox.
     */
    private int width = 612;
    private int height = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // Reads the descriptor to its end in 8 KB chunks; ISO-8859-1 maps each byte to one char,
        // so binary content does not break the text search.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        // Anything not starting with %PDF is refused with an IOException.
        if (!text.startsWith("%PDF")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        // The negative lookahead skips /Type /Pages, so tree nodes are not counted; one Pages node
        // and two Page objects give 2.
        Matcher pages = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text);
        while (pages.find()) {
            pageCount++;
        }
        // Only the first MediaBox is used, for every page: width is x2 minus x1 and height y2
        // minus y1, rounded, so [0 0 595 842] gives 595x842.
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]").matcher(text);
        if (box.find()) {
            width = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
            height = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Valid indexes run from 0 to pageCount minus 1.
        if (index < 0 || index >= pageCount) {
            throw new IllegalArgumentException("Invalid page index");
        }
        // Page's constructor is not public, so it is called by reflection; ShadowPage's
        // constructor then links the page to this shadow.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    /**
     * Nothing was opened beyond the stream read in the constructor, so close and finalize do
     * nothing.
     */
    @Implementation
    protected void close() {
    }

    @Implementation
    protected void finalize() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer document;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // Shadow.extract gives the renderer's shadow, whose width and height this page
            // reports.
            this.document = Shadow.extract(renderer);
        }

        @Implementation
        protected int getWidth() {
            return document.width;
        }

        @Implementation
        protected int getHeight() {
            return document.height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // The clip, transform and render mode are ignored; the whole bitmap becomes white.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
