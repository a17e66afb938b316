// Stand-in for the Documentum DFC class DfQuery (not on Maven Central): the DQL runs as SQL on the
// session's JDBC connection and the collection walks the result rows. The query type is not used.
package com.documentum.fc.client;

import com.documentum.fc.common.IDfAttr;
import com.documentum.fc.common.IDfValue;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DfQuery implements IDfQuery {
	private String dql;

	public void setDQL(String dql) {
		this.dql = dql;
	}

	public IDfCollection execute(IDfSession session, int queryType) {
		final ResultSet rs;
		try {
			rs = ((DfSession) session).getConnection().createStatement().executeQuery(dql);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return new IDfCollection() {
			public boolean next() {
				try {
					return rs.next();
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}

			public int getAttrCount() {
				try {
					return rs.getMetaData().getColumnCount();
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}

			public IDfAttr getAttr(int index) {
				try {
					final String name = rs.getMetaData().getColumnLabel(index + 1);
					return () -> name;
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}

			public IDfValue getValue(String name) {
				try {
					final String value = rs.getString(name);
					return () -> value;
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		};
	}
}
