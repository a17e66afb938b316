/*
 * Opens an Oracle JDBC connection, runs SQL queries on it and closes it, logging each step and
 * appending it to the owning check's long message. connect must succeed before executeQuery, which
 * uses the connection that only connect sets. Driver failures are rethrown unchanged as unchecked
 * exceptions, so callers get the original SQLException or ClassNotFoundException without a throws
 * clause.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Create database connection, disconnect and everything around
 */
public class DatabaseConnection {
	
	private static Logger logger = Logger.getLogger(DatabaseConnection.class);
	
	/**
	 * Null until connect succeeds; close does nothing while it is still null.
	 */
	private Connection connection = null;
	private ResultSet resultSet;
	/**
	 * Both statement and resultSet are replaced on each executeQuery call, so only the latest pair
	 * is held here.
	 */
	private Statement statement = null;
			
	// parent check for writing messages too
	private Check check = null;
	
	/**
	 * Constructor
	 * 
	 * @param check parent check for writing messages to
	 */
	public DatabaseConnection(Check check) {
		this.check = check;
	}
	
	/**
	 * Connect to database 
	 */
	public final void connect(String databaseName, String userName, String password) {
		try {
			logger.debug("setting up connection to " + databaseName);
			logger.debug("using user/password " + userName + "/xxxxx");
			this.check.appendLongMessage("\nsetting up connection to " + databaseName);
			if (MainWindow.isAdminMode()) {
				this.check.appendLongMessage("\nusing user / password " + userName + " / " + password);				
			}
			else {
				this.check.appendLongMessage("\nusing user / password " + userName + " / xxxxxxxx");				
			}
            Class.forName("oracle.jdbc.driver.OracleDriver");    
            // If either credential is null, the URL-only overload is used.
            if (userName != null && password != null) {
            	connection = DriverManager.getConnection(databaseName, userName, password);        
            }
            else {
            	connection = DriverManager.getConnection(databaseName);
            }
			logger.debug("connected successfully");
			this.check.appendLongMessage("\nconnected successfully");

		}
		catch (Exception e) {
			throw rethrowUnchecked(e);
		}
		
	}
	
	/**
	 * Close connection
	 */
	public final void close() throws SQLException {
		if (connection != null) {
			connection.close();
		}
	}
	
	/**
	 * Execute a query
	 */
	public final ResultSet executeQuery(String sql) {
		try {
			logger.info("Execute query " + sql);
			this.check.appendLongMessage("\nExecute query " + sql);
			statement = connection.createStatement();
			resultSet = statement.executeQuery(sql);
			return resultSet;
		}
		catch (Exception e) {
			throw rethrowUnchecked(e);
		}
	}
	
	/**
	 * Rethrows the given exception unchanged without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception leave undeclared; the method never returns,
		// and its RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
	
}
