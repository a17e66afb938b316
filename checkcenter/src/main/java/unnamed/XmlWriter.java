package unnamed;

/**
 * Helpers that write indented XML into a StringBuffer.
 */
public final class XmlWriter {

	private XmlWriter() {
	}

	/**
	 * Appends two spaces per indent level.
	 */
	public static void appendIndent(StringBuffer buffer, int indent) {
		for (int i = 0; i < indent; i++) {
			buffer.append("  ");
		}
	}

	public static void appendNewlineIndent(StringBuffer buffer, int indent) {
		buffer.append('\n');
		appendIndent(buffer, indent);
	}

	/**
	 * Returns name as an element holding value as escaped text; a null value gives an empty
	 * element.
	 */
	public static String element(String name, String value) {
		if (value == null) {
			return "<" + name + "/>";
		}
		String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}
}
