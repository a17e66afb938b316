/*
 * Transforms a source into a result with the XSL file given at construction.
 */
package unnamed;

import java.io.File;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies one XSL stylesheet.
 */
public final class XmlTransformer {

	private File xsl;

	public XmlTransformer(File xsl) {
		this.xsl = xsl;
	}

	public void transform(Source source, Result result) throws TransformerException {
		// A new factory and transformer are built on each call, so the stylesheet file is read
		// again every time.
		TransformerFactory.newInstance().newTransformer(new StreamSource(xsl)).transform(source, result);
	}
}
