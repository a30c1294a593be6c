package com.calrefen.data.sqlserver;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.calrefen.Document;
import com.calrefen.DocumentType;
import com.calrefen.Result;
import com.calrefen.data.Entity;
import com.calrefen.data.EntitySet;
import com.calrefen.data.ForeignKey;
import com.calrefen.data.Model;
import com.calrefen.data.Parameter;
import com.calrefen.data.Provider;
import com.calrefen.data.Query;
import com.calrefen.data.QueryPackage;
import com.calrefen.data.QueryType;
import com.calrefen.data.Where;
import com.calrefen.utils.StringUtils;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * SQL Server 数据提供者，支持 jdbc（c3p0 连接池）与 jndi 两种连接方式。
 */
public class SqlServerProvider extends Provider {

	private ComboPooledDataSource comboPooledDataSource;
	private String databaseName;
	private DataSource dataSource = null;
	private Context context = null;
	
	@Override
	public Connection getConnection() {
		Connection conn = null;
		String type = getConnectionString("type");
		if(type.equalsIgnoreCase("jdbc")) {
			if(comboPooledDataSource == null) {
				comboPooledDataSource = new ComboPooledDataSource();
				try {
					comboPooledDataSource.setDriverClass("com.microsoft.sqlserver.jdbc.SQLServerDriver");
					comboPooledDataSource.setJdbcUrl(getConnectionString("url") + (StringUtils.isNullOrEmpty(getDatabaseName()) ? "" : (";databaseName="+getDatabaseName())));
					comboPooledDataSource.setUser(getConnectionString("username"));
					comboPooledDataSource.setPassword(getConnectionString("password"));
				} catch (PropertyVetoException e) {
					e.printStackTrace(); 
				}
			}
			try {
				conn = comboPooledDataSource.getConnection();
			} catch (SQLException e) {
				e.printStackTrace();
				conn = null;
			}
		}else if(type.equalsIgnoreCase("jndi")) {
	    	Hashtable<String,String> env = new Hashtable<String,String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY,  getConnectionString("factory") );
			env.put(Context.PROVIDER_URL, getConnectionString("url") );
			if(context == null) {
				try {
					context = new InitialContext(env);
				} catch (NamingException e) {
					e.printStackTrace();
	            }
			}
			if(context != null && dataSource == null) {
				try {
					dataSource = (DataSource) context.lookup(getConnectionString("name"));
				} catch (NamingException e) {
					e.printStackTrace();
				}
			}
			
			if(dataSource != null) {
				try {
					conn = dataSource.getConnection();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}else {
			conn = null;
		}
		return conn;
	}

	public String getDatabaseName() {
		if(StringUtils.isNullOrEmpty(databaseName)) {
			databaseName = getConnectionString("databaseName");
		}
		return databaseName;
	}

	@Override
	public List<String> getModelNames() {
		List<String> modelNames = null;
		Connection conn = getConnection();
		if(conn != null) {
			PreparedStatement ps;
			try {
				ps = conn.prepareStatement("select name from sys.objects where type='U'");
			} catch (SQLException e) {
				e.printStackTrace();
				ps = null;
			}
			if(ps != null) {
				modelNames = new ArrayList<String>();
				ResultSet rs = null;
				try {
					rs = ps.executeQuery();
					while(rs.next()){
						modelNames.add(rs.getString(1));
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}finally{
					if(rs != null)
						try {
							rs.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					try {
						ps.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					try {
						conn.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return modelNames;
	}

	@Override
	public Model getModel(Connection conn, String modelName) {
		return null;
	}

	@Override
	public Result<?> saveModel(Model model) {
		return null;
	}

	@Override
	public EntitySet<Entity> selects(String modelName, String fields, String filter, String range, int topCount,
			int pageSize) {
		return null;
	}

	@Override
	public Entity select(String modelName, String fields, String filter, String range) {
		return null;
	}

	@Override
	public <T> Result<T> insert(Connection conn, Model model, T entity) {
		return null;
	}

	@Override
	public Result<Integer> delete(Connection conn, Model model, String filter) {
		return null;
	}

	@Override
	public <T> boolean exists(Connection connection, Model model, T filterEntity) {
		return false;
	}

	@Override
	public long count(Connection conn, Model model, String filter) {
		return 0;
	}

	@Override
	public String parseFields(Model model, String selectFields, Map<String, ForeignKey> datas) {
		return null;
	}

	@Override
	public String formatDate(String format) {
		return null;
	}

	@Override
	public EntitySet<Entity> selects(Model model, String fields, String filterString, String range, int pageIndex,
			int pageSize) {
		return null;
	}

	@Override
	public <T> EntitySet<T> selects(Connection conn, Model model, String fields, String filter, String range,
			int topCount, int pageSize, Class<T> classType) {
		return null;
	}

	@Override
	public <T> T select(Connection conn, Model model, String fields, String filter, String range, Class<T> classType) {
		return null;
	}

	@Override
	public <T> Result<T> update(Connection conn, Model model, T values, String filter) {
		return null;
	}

	@Override
	public <T> Result<Integer> delete(Connection conn, Model model, T filter, String orderby) {
		return null;
	}

	@Override
	public <T> EntitySet<T> selects(Connection conn, Query query, Class<T> classType, Parameter[] parameters) {
		return null;
	}

	@Override
	public <T> T select(Connection conn, Query query, Class<T> classType, Parameter[] parameters) {
		return null;
	}

	@Override
	public <T> Result<T> query(Connection conn, Query query, Class<T> classType, Parameter[] parameters) {
		return null;
	}

	@Override
	public <T> Result<T> query(Connection conn, String commandText, Class<T> classType, Object[] parameters) {
		return null;
	}

	@Override
	public <T> EntitySet<T> selects(Connection conn, String commandText, int topCount, int pageSize,
			Class<T> classType, Object[] parameters) {
		return null;
	}

	@Override
	public <T> T select(Connection conn, String commandText, Class<T> classType, Object[] parameters) {
		return null;
	}

	@Override
	public Map<String, Model> prepareModels() {
		return null;
	}

	@Override
	public Model getModel(Connection connection, Model model) {
		return null;
	}

	@Override
	public Document getDocument(DocumentType documentType) {
		return null;
	}

	@Override
	public Where createWhere() {
		return null;
	}

	@Override
	public Map<String, QueryPackage> prepareQueryPackages() throws SQLException {
		return null;
	}

	@Override
	public QueryPackage getQueryPackage(Connection connection, String moduleId) {
		return null;
	}

	@Override
	public String getStringValue(Object value) {
		return null;
	}

	@Override
	public String formatFieldName(String modelId, String fieldName) {
		return null;
	}

	@Override
	public Query createQuery(QueryType queryType, String queryId, String queryText) {
		return null;
	}

}
