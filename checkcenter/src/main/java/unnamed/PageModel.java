/*
 * Dialog model carrying the URL that HtmlDialog loads into its pane.
 */
package unnamed;

import java.net.URL;

public final  class PageModel extends DialogModel {

    URL url =null;

}
