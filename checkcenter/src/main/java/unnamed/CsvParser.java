/*
 * Splits one line into fields at a single separator character. A field that opens with a double
 * quote may hold the separator, and a doubled quote inside it stands for one quote. parse returns
 * the parser's own list and clears it on the next call, so callers copy what they keep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CsvParser {
	private List fields = new ArrayList();
	private char separator;

	public CsvParser() {
		this(',');
	}

	public CsvParser(char separator) {
		this.separator = separator;
	}

	public final List parse(String line) {
		int index = 0;
		StringBuffer sb = new StringBuffer();
		fields.clear();
		// An empty line yields one empty field.
		if (line.length() == 0) {
			fields.add(line);
			return fields;
		}
		do {
			sb.setLength(0);
			//trim quotes and quoted separator
			if (index < line.length() && line.charAt(index) == '"') {
				index = readQuoted(line, sb, index + 1);
			} else {
				int comma = line.indexOf(this.separator, index);
				if (comma == -1) {
					sb.append(line.substring(index));
					index = line.length();
				} else {
					sb.append(line.substring(index, comma));
					index = comma;
				}
			}
			fields.add(sb.toString());
			// index sits on the separator, so this steps past it; a trailing separator, as in a,
			// followed by nothing, leaves index equal to the length and adds a final empty field.
			index++;
		} while (index <= line.length());
		return fields;
	}

	// Read a quoted field, return index of the separator
	private int readQuoted(String aLine, StringBuffer aBuf, int aIndex) {
		for (int i = aIndex, len = aLine.length(); i < len; ++i) {
			if (aLine.charAt(i) == '"' && i + 1 < len
					&& aLine.charAt(i + 1) == '"') {
				i++;
			} else if (aLine.charAt(i) == '"' && i + 1 < len
					&& aLine.charAt(i + 1) == this.separator) {
				return i + 1;
			} else if (aLine.charAt(i) == '"' && i + 1 == len) {
				return i + 1;
			}
			aBuf.append(aLine.charAt(i));
		}
		return aLine.length();
	}
}
