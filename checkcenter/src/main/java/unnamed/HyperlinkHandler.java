/*
 * Handles hyperlink events from HtmlDialog's pane and acts only on activation, ignoring hover.
 * Frame links stay inside the dialog; any other link is converted to a URI and passed to
 * ApplicationHelper.openBrowser.
 */
package unnamed;

import java.net.URISyntaxException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

final class HyperlinkHandler implements HyperlinkListener {

    private HtmlDialog dialog;

    HyperlinkHandler(HtmlDialog dialog) {
        this.dialog = dialog;
    }

    public final void hyperlinkUpdate(HyperlinkEvent event) {

        // Clicked links inside frames are handed to the shown document so the target frame reloads
        // in place.
        if (event instanceof HTMLFrameHyperlinkEvent && event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) event;
            // The cast relies on createContentPanel setting the text/html content type.
            HTMLDocument doc = (HTMLDocument) dialog.editor.getDocument();
            doc.processHTMLFrameHyperlinkEvent(evt);
        } else if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                // A URL that can't become a URI is printed and the click ignored.
                ApplicationHelper.openBrowser(event.getURL().toURI());
            } catch (URISyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }
}
