/*
 * Converts an HTML string into a PDF file and then hands the file to the calling screen. convert
 * loads the HTML into a WebView, and once the page finishes, print runs the WebView's print
 * adapter through layout and then write into the file. When no adapter exists, or when the print
 * path leaves the file empty, writeTextPdf builds a plain-text PDF by hand. Each path through
 * print ends in done, which drops the held WebView and calls sharePdf and hideLoader on the
 * activity if it is one of three known screens. getInstance returns one shared instance, so a
 * second convert before the first ends replaces mWebView.
 */
package android.print;

import android.app.Activity;
import android.content.Context;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalterio.app.view.activities.DueManagementActivity;
import com.dalterio.app.view.activities.TopUpRechargeHistoryActivity;
import com.dalterio.app.view.activities.WalletStatementActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns a screen's HTML into a PDF file: the HTML is loaded in a WebView and printed through its
 * PrintDocumentAdapter (onLayout, then onWrite into the file). It sits in android.print because
 * the layout and write callbacks can only be subclassed from this package. When the file is
 * written, the calling screen gets sharePdf(file) and hideLoader().
 */
public class PdfConverter {

    /**
     * Created lazily by getInstance. The instance then lives for the rest of the process.
     */
    private static PdfConverter mInstance;
    // Kept while a conversion runs, so the WebView is not collected before it has printed.
    private WebView mWebView;

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized PdfConverter getInstance() {
        if (mInstance == null)
            mInstance = new PdfConverter();
        return mInstance;
    }

    /**
     * The file name doubles as the print job name. Any earlier content of the file is replaced,
     * either by the truncating open in print or by the FileOutputStream in writeTextPdf.
     */
    public void convert(Context context, String htmlString, File file, Activity activity) {
        mWebView = new WebView(context);
        // The adapter is taken before the page loads, but it is only used after onPageFinished. It
        // then prints whatever the WebView has rendered by that point.
        PrintDocumentAdapter printAdapter = mWebView.createPrintDocumentAdapter(file.getName());
        // A WebView without a renderer (as under Robolectric) gives no print adapter and never
        // finishes loading: the text of the page is written instead.
        if (printAdapter == null) {
            writeTextPdf(htmlString, file);
            done(activity, file);
            return;
        }
        // Printing has to wait for onPageFinished; an adapter driven earlier would lay out a page
        // that has not loaded yet.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                print(printAdapter, htmlString, file, activity);
            }
        });
        mWebView.loadDataWithBaseURL(null, htmlString, "text/HTML", "UTF-8", null);
    }

    /**
     * Lays out all content as A4 at 600 dpi with no margins, then writes every page into the file.
     * onLayout gets no previous attributes, no cancellation signal and no extras. Every outcome
     * (open failure, layout failure, write success or write failure) goes on to printed.
     */
    private void print(PrintDocumentAdapter printAdapter, String htmlString, File file, Activity activity) {
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        printAdapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                ParcelFileDescriptor descriptor;
                try {
                    // MODE_TRUNCATE matters here: without it, bytes left from an earlier, longer
                    // file would survive. printed would then see a non-zero length even if nothing
                    // new was written.
                    descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Opening failed, so nothing was written. printed then sees the length left in
                    // the file.
                    printed(htmlString, file, activity);
                    return;
                }
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                // Closed before printed so that the file holds every written byte
                                // when its length is checked.
                                close(descriptor);
                                printed(htmlString, file, activity);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                Log.e("PdfConverter", "write failed: " + error);
                                close(descriptor);
                                // A failed write still reaches printed. The text fallback runs
                                // only if the file is empty, so partly written output is kept as
                                // it is.
                                printed(htmlString, file, activity);
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                Log.e("PdfConverter", "layout failed: " + error);
                printed(htmlString, file, activity);
            }
        }, null);
    }

    /**
     * The print path has ended; if it left no PDF, the text of the page is written instead.
     */
    private void printed(String htmlString, File file, Activity activity) {
        // File.length is 0 both for an empty file and for one that does not exist, and either case
        // gets the text version.
        if (file.length() == 0)
            writeTextPdf(htmlString, file);
        done(activity, file);
    }

    private void done(Activity activity, File file) {
        // Releases the WebView that was kept alive for the print.
        mWebView = null;
        // Only these three activity types get sharePdf and hideLoader. Any other activity gets
        // neither call.
        if (activity instanceof WalletStatementActivity) {
            ((WalletStatementActivity) activity).sharePdf(file);
            ((WalletStatementActivity) activity).hideLoader();
        } else if (activity instanceof TopUpRechargeHistoryActivity) {
            ((TopUpRechargeHistoryActivity) activity).sharePdf(file);
            ((TopUpRechargeHistoryActivity) activity).hideLoader();
        } else if (activity instanceof DueManagementActivity) {
            ((DueManagementActivity) activity).sharePdf(file);
            ((DueManagementActivity) activity).hideLoader();
        }
    }

    /**
     * A plain A4 PDF of the page's text (head, style and script dropped, one line per table row),
     * written directly: PdfDocument needs the native renderer that a WebView without one lacks too.
     */
    private void writeTextPdf(String htmlString, File file) {
        // (?is) makes the match case-insensitive and lets . cross newlines. The lazy .*? with the
        // \1 backreference removes each head, style or script element up to its own closing tag.
        // Closing cell tags become a space and closing row tags become <br>, so each table row
        // comes out as one text line.
        String html = htmlString.replaceAll("(?is)<(head|style|script)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)</t[dh]>", " ")
                .replaceAll("(?i)</tr>", "<br>");
        // The built-in font's encoding covers Latin-1 only.
        String text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim().replaceAll("[^\\n\\x20-\\xFF]", "?");
        List<String> lines = new ArrayList<>();
        // Each line is cut into chunks of at most 95 characters, so a 200-character line becomes
        // 95, 95 and 10. The do-while adds an empty line as one empty entry, so blank lines keep
        // their space.
        for (String line : text.split("\n")) {
            do {
                int end = Math.min(line.length(), 95);
                lines.add(line.substring(0, end));
                line = line.substring(end);
            } while (!line.isEmpty());
        }
        // pages is a ceiling division: 120 lines give (120+53)/54 = 3. It is never 0, because
        // splitting an empty text still yields one empty string, which the loop adds. With a 14 pt
        // leading from y=806, the 54th line sits at 806-53*14 = 64.
        int perPage = 54, pages = (lines.size() + perPage - 1) / perPage;
        // List index i becomes PDF object number i+1. Object 1 is the catalog, 2 the page tree and
        // 3 the font. Page p is object 4+2p and its content stream is 5+2p, which matches the
        // numbers used in the references below.
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++)
            kids.append(4 + 2 * p).append(" 0 R ");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        // Helvetica is one of the standard Type1 fonts, so it needs no embedding. WinAnsiEncoding
        // maps the Latin-1 bytes that the text was limited to above.
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int p = 0; p < pages; p++) {
            // Begins a text object with font F1 at 10 pt and a 14 pt leading, starting at (36,
            // 806) on the 595x842 point A4 MediaBox. Each line is shown with Tj, and T* moves down
            // one leading.
            StringBuilder content = new StringBuilder("BT /F1 10 Tf 14 TL 36 806 Td");
            // Backslashes must be escaped first. Doing it after the parentheses would double the
            // backslashes just added before them.
            for (String line : lines.subList(p * perPage, Math.min(lines.size(), (p + 1) * perPage)))
                content.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
            content.append(" ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            // /Length counts chars, which equals the byte count because every char is at most
            // U+00FF and is written as one ISO-8859-1 byte.
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // The table has one entry per object plus entry 0, the free head with generation 65535.
        // Each entry is exactly 20 bytes, including its trailing space and newline.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            // The offset is taken before the object is appended, so it points at the "N 0 obj"
            // line. The char count equals the byte offset for the same Latin-1 reason.
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        // startxref must give the byte offset of the "xref" keyword, which is where the body ends.
        int xrefStart = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefStart).append("\n%%EOF\n");
        // An IOException is only logged. The caller goes on to done either way.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure to close is logged and otherwise ignored.
     */
    private void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
