/*
 * Abstract base for a database provider: it keeps connection settings, a table-name prefix,
 * free-form attributes and lazily filled, case-insensitive maps of models and query packages, and
 * offers select, insert, update, save, delete, exists, query and count calls built on abstract,
 * connection-taking methods that subclasses implement. Most convenience overloads resolve a model
 * by name or class, open a connection with getConnection, delegate, and close that connection in a
 * finally block, so the wrapper that opened a connection is the one that closes it. Models are
 * reconciled on first use from storage, XML files and class-backed config entries by comparing
 * update times; query packages come from storage and XML files. Static read helpers map JDBC rows
 * to Entity maps or reflected objects, and protected helpers bind statement parameters and rewrite
 * brace-marked where and order-by text into SQL with joins.
 */
package com.calrefen.data;

import com.calrefen.Document;
import com.calrefen.DocumentType;
import com.calrefen.KeyValuePair;
import com.calrefen.Path;
import com.calrefen.Result;
import com.calrefen.javascript.Json;
import com.calrefen.log.LogLevel;
import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.dom4j.Element;

/**
 * Subclasses supply the connection, the dialect-specific SQL for each abstract operation, and
 * storage of models and query packages through prepareModels, prepareQueryPackages and saveModel.
 * The concrete code here routes calls, converts rows and builds SQL fragments.
 */
public abstract class Provider {
	/**
	 * Finds brace-delimited marks in a where string: an opening brace, then one or more characters
	 * that are not a closing brace, each optionally followed by a backslash-escaped closing brace,
	 * single quote or double quote, then a closing brace. A mark may therefore contain an escaped
	 * brace, as in {:'a\}b'}.
	 */
	public static final Pattern REGEXP_WHERE=Pattern.compile("\\{([^}]((\\\\})|(\\\\')|(\\\\\"))*)+\\}");
	/**
	 * Matches a key, optional spaces or tabs, an ASCII or full-width colon, optional blanks and a
	 * value, with the key in group 1 and the value in group 3. Both are runs of non-whitespace
	 * characters, so name : Title yields name and Title.
	 */
	public static final Pattern REGEXP_COMMENT=Pattern.compile("([\\S]+)[ \\t]*(:|：)[ \\t]*(\\S+)");
	/**
	 * Matches a {$name} token, ignoring case, with the word characters after the dollar sign
	 * captured in group 1.
	 */
	public static final Pattern PATTERN_QUERY_MODEL=Pattern.compile("\\{\\$([\\w_]+)\\}",Pattern.CASE_INSENSITIVE);
	/**
	 * Tells a quoted where value from a bare one: the mark must start with a colon or question
	 * mark, then a single or double quote, and end with the same quote. So :'a b' matches, while
	 * :12 and a value opened with ' but closed with " do not.
	 */
	public static final Pattern PATTERN_WHERE_STRING=Pattern.compile("^[:?]('|\")(.|\\s)*\\1");
	/**
	 * Provider name; loadModels and loadQueryPackages use it as the folder under
	 * Database.getConfigPath() that holds the models and query subfolders.
	 */
	private String name;
	private String type;
	/**
	 * Default for the isDebug flag of first: when true, the SQL text is logged before it is
	 * prepared.
	 */
	private boolean isDebug=false;
	private String connectionString;
	/**
	 * Key/value pairs parsed from connectionString by setConnectionString; rebuilt on every set
	 * and null until the first one.
	 */
	private Map<String,String> connectionStringMap;
	/**
	 * Prepended to table names by getTableName and stripped, ignoring case, by getModelName.
	 */
	private String prefix;
	/**
	 * Provider configuration element; loadModels reads its model children, each with name and type
	 * attributes.
	 */
	private Element config;
	/**
	 * Keyed by model name ignoring case; null until getModels or loadModels first runs.
	 */
	private Map<String,Model> models;
	/**
	 * Keyed by package name ignoring case; null until getQueryPackages or loadQueryPackages first
	 * runs.
	 */
	private Map<String,QueryPackage> queryPackages;
	/**
	 * Created as a case-insensitive map on the first setAttribute, so lookups ignore the case of
	 * the name.
	 */
	private Map<String,String> attributes;

	/**
	 * Loads models only on first access, and load errors are printed rather than thrown. If
	 * prepareModels throws, the map is never created, null is returned and the next call tries
	 * again. A failure later in loadModels leaves the partly filled map in place, and it is not
	 * reloaded.
	 */
	public Map<String,Model> getModels(){
		if(models==null){
			try{
				loadModels();
			}catch(SQLException ex){
				ex.printStackTrace();
			}catch(ModelNotFoundException e){
				e.printStackTrace();
			}
		}
		return models;
	}
	/**
	 * Same lazy pattern as getModels: a throw from prepareQueryPackages leaves the map null so a
	 * later call retries, while a later failure keeps whatever had been loaded by then.
	 */
	public Map<String,QueryPackage> getQueryPackages(){
		if(queryPackages==null){
			try{
				loadQueryPackages();
			}catch(SQLException ex){
				ex.printStackTrace();
			}
		}
		return queryPackages;
	}
	/**
	 * Returns null both when no package has that name and when loading left the map null; the name
	 * is matched ignoring case.
	 */
	public QueryPackage getQueryPackage(String name){
		Map<String,QueryPackage> packageMap=getQueryPackages();
		return packageMap!=null?packageMap.get(name):null;
	}
	/**
	 * Attaches the package to this provider and stores it by name, replacing any package already
	 * stored under the same name ignoring case. A package without a name is logged and dropped,
	 * and a null argument is ignored. The call triggers the lazy package load if none has run yet.
	 */
	public void addQueryPackage(QueryPackage value){
		if(value!=null){
			if(StringUtils.isNullOrEmpty(value.getName()))
				Logger.error("Query package name is null.");
			else{
				value.setProvider(this);
				this.getQueryPackages().put(value.getName(),value);
			}
		}
	}
	/**
	 * A null or empty package name is looked up as the empty string. Returns null when either the
	 * package or the query inside it is not found.
	 */
	public Query getQuery(String queryPackageName,String queryName) throws SQLException{
		QueryPackage queryPackage=this.getQueryPackage(StringUtils.isNullOrEmpty(queryPackageName)?"":queryPackageName);
		return queryPackage!=null?queryPackage.getQuery(queryName):null;
	}
	public String getName(){
		return name;
	}
	public void setName(String value){
		name=value;
	}
	public String getType(){
		return type;
	}
	public void setType(String value){
		type=value;
	}
	public String getConnectionString(){
		return connectionString;
	}
	/**
	 * Keeps the raw string and rebuilds the key map. The text is split on semicolons, and each
	 * part is split at its first equals sign, so Server=db;Pwd=a=b;flag maps Server to db and Pwd
	 * to a=b. The part flag has no equals sign and is skipped, as is any part starting with one.
	 * Keys keep their case, and a later duplicate key overwrites an earlier one.
	 */
	public void setConnectionString(String value){
		connectionString=value;
		this.connectionStringMap=new HashMap<>();
		String[] parts=connectionString.split(";");
		for(String part:parts){
			int index=part.indexOf("=");
			if(index>0){
				String key=part.substring(0,index);
				String v=part.substring(index+1);
				this.connectionStringMap.put(key,v);
			}
		}
	}
	/**
	 * Exact-case lookup in the map built by setConnectionString; that map exists only after the
	 * setter has run.
	 */
	public String getConnectionString(String key){
		return this.connectionStringMap.get(key);
	}
	public String getPrefix(){
		return prefix;
	}
	public void setPrefix(String value){
		prefix=value;
	}
	public boolean isDebug(){
		return isDebug;
	}
	public void setDebug(boolean value){
		this.isDebug=value;
	}
	/**
	 * Names are matched ignoring case, so setting Timeout and then TIMEOUT keeps one entry holding
	 * the second value.
	 */
	public void setAttribute(String name,String value){
		if(this.attributes==null)
			this.attributes=new CaseInsensitiveMap<>();
		this.attributes.put(name,value);
	}
	public String getAttribute(String name){
		return this.attributes!=null?this.attributes.get(name):null;
	}
	public Element getConfig(){
		return config;
	}
	public void setConfig(Element value){
		config=value;
	}

	/**
	 * The wrappers in this class treat a null return as a connection failure and close a non-null
	 * connection once their delegate returns.
	 */
	public abstract Connection getConnection()throws SQLException;
	/**
	 * Derives the model name from the class with Model.getModelName. It may create and save the
	 * model when none exists; see getModel(Class, String).
	 */
	public Model getModel(Class<?> clazz) throws SQLException,ModelNotFoundException{
		return this.getModel(clazz,Model.getModelName(clazz));
	}
	/**
	 * Serves the model from the loaded map when the map has the name. Otherwise it asks the
	 * database through a short-lived connection that is closed right after, and a failed
	 * connection yields null. This method itself does not store the fetched model, and calling
	 * getModels here may trigger the full lazy load.
	 */
	public Model getModel(String name)throws SQLException{
		Model result=null;
		if(this.getModels()!=null && this.getModels().containsKey(name))
			result=this.getModels().get(name);
		else{
			Connection connection=this.getConnection();
			if(connection==null){
				Logger.debug("Get database connection failure!");
				result=null;
			}else{
				result=this.getModel(connection,name);
				try{
					connection.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * Looks the name up first. On a miss it builds a model from the class, saves it through
	 * saveModel and reads it back by the built model's own name. Returns null only if that
	 * read-back also finds nothing.
	 */
	public Model getModel(Class<?> clazz,String name) throws SQLException,ModelNotFoundException{
		Model model=this.getModel(name);
		if(model==null){
			Model cm=Model.fromClass(clazz,name);
			this.saveModel(cm);
			model=this.getModel(cm.getName());
		}
		return model;
	}
	public Model getModel(Connection connection,Class<?> clazz) throws SQLException,ModelNotFoundException{
		return this.getModel(connection,clazz,Model.getModelName(clazz));
	}
	/**
	 * Connection-taking twin of getModel(Class, String), with the same create-and-save fallback.
	 * The lookup and the read-back use the given connection, while saveModel is called without it.
	 */
	public Model getModel(Connection connection,Class<?> clazz,String name) throws SQLException,ModelNotFoundException{
		Model model=this.getModel(connection,name);
		if(model==null){
			Model cm=Model.fromClass(clazz,name);
			this.saveModel(cm);
			model=this.getModel(connection,cm.getName());
		}
		return model;
	}
	/**
	 * The lookup wrappers treat a null return as not found.
	 */
	public abstract Model getModel(Connection connection,String name);
	/**
	 * loadModels hands this method each stored model that no file or config entry claimed, and it
	 * ignores the return value.
	 */
	public abstract Model getModel(Connection connection,Model model);
	public abstract List<String> getModelNames()throws SQLException;
	/**
	 * Builds the model map from three sources in a fixed order: stored models from prepareModels,
	 * XML files in the models folder, then class-backed model entries of the config element.
	 * Matching names are compared by update time. A source found newer is queued in updateModels
	 * and later written with saveModel, while stored models left unclaimed are refreshed through
	 * getModel(connection, Model). Exceptions reach the caller.
	 */
	public void loadModels()throws SQLException,ModelNotFoundException{
		// The stored set doubles as a worklist: names claimed by a file or class entry are removed
		// from it, and whatever remains is refreshed at the end.
		Map<String,Model> storageModels=this.prepareModels();
		if(this.models==null)
			this.models=new CaseInsensitiveMap<>();
		// Models to be written back, either because no stored copy exists or because theirs is
		// newer. The map is case-insensitive so that a later source can replace an earlier one
		// under the same name.
		Map<String,Model> updateModels=new CaseInsensitiveMap<>();
		// The folder is configPath/providerName/models; when it does not exist, this step is
		// skipped.
		File modelPath=new File(Database.getConfigPath()+File.separator+this.getName()+File.separator+"models");
		if(modelPath.exists()){
			for(File file:modelPath.listFiles()){
				// Only visible regular files with an xml extension, compared ignoring case, are
				// read. When Model.load returns null, the file is dropped without a message.
				if(!file.isFile()||file.isHidden()||!"xml".equalsIgnoreCase(Path.getExtension(file.getName())))
					continue;
				Model model=Model.load(file);
				if(model!=null){
					model.setProvider(this);
					// When no stored copy has the name, the file model is queued for saving if
					// prepareModels returned a map at all, even an empty one. It is put straight
					// into models only when prepareModels returned null.
					Model storageModel=null;
					if(storageModels!=null && storageModels.size()>0)
						storageModel=storageModels.get(model.getName());
					// offset is the stored time minus the file time, in milliseconds. Equal times
					// adopt the file model as it is. A file newer by 500 ms gives an offset of
					// -500 and is queued for saving. A stored copy newer by 500 ms gives +500, and
					// the name stays in the worklist, as it also does when either time is missing.
					if(storageModel!=null){
						if(model.getUpdateTime()!=null&&storageModel.getUpdateTime()!=null){
							long offset=storageModel.getUpdateTime().getTime()-model.getUpdateTime().getTime();
							if(offset==0){
								this.models.put(model.getName(),model);
								storageModels.remove(model.getName());
							}
							else if(offset<0){
								updateModels.put(model.getName(),model);
								storageModels.remove(model.getName());
							}
						}
					}else if(storageModels!=null)
						updateModels.put(model.getName(),model);
					else
						this.models.put(model.getName(),model);
				}
			}
		}
		// Class-backed entries: each model element names a class in its type attribute and an
		// optional model name; entries without a type are skipped.
		if(this.config!=null){
			List list=this.config.selectNodes("model");
			if(list!=null&&list.size()>0){
				for(int i=0;i<list.size();i++){
					Element element=(Element)list.get(i);
					String name=element.attributeValue("name");
					String type=element.attributeValue("type");
					if(!StringUtils.isNullOrEmpty(type)){
						Class clazz=null;
						try{
							// An unknown class is logged and that entry skipped, rather than
							// failing the whole load.
							clazz=Class.forName(type);
						}catch(ClassNotFoundException ex){
							Logger.error("Can't find class %s, %s",type,ex.getMessage());
						}
						if(clazz!=null){
							Model model=Model.fromClass(clazz,name);
							model.setProvider(this);
							// With a stored copy, the class model is queued only when both times
							// exist and the class model is strictly newer. Otherwise the stored
							// copy stays in the worklist.
							if(storageModels!=null&&storageModels.size()>0&&storageModels.containsKey(model.getName())){
								Model storageModel=storageModels.get(model.getName());
								if(model.getUpdateTime()!=null 
										&& storageModel.getUpdateTime()!=null 
										&& storageModel.getUpdateTime().getTime()<model.getUpdateTime().getTime()){
									updateModels.put(model.getName(),model);
									storageModels.remove(model.getName());
								}
							}else{
								// Without a stored copy, the class model competes with any file
								// model already adopted. It goes ahead when there is none, when
								// either update time is missing, or when it is strictly newer.
								Model modelInfo=this.models.get(model.getName());
								if(modelInfo==null
										||modelInfo.getUpdateTime()==null
										||model.getUpdateTime()==null
										||modelInfo.getUpdateTime().getTime()<model.getUpdateTime().getTime()){
									// A name with no queued candidate yet is always queued. When
									// another entry already queued the same name, the later one
									// replaces it only when both times exist and the later one is
									// strictly newer.
									Model updateModel=updateModels.get(model.getName());
									if(updateModel==null||(updateModel!=null&&model.getUpdateTime()!=null
												&&updateModel.getUpdateTime()!=null
												&&model.getUpdateTime().getTime()>updateModel.getUpdateTime().getTime()))
										updateModels.put(model.getName(),model);
								}
							}
						}
					}
				}
			}
		}
		// Both write-back steps need a connection. Without one, unclaimed stored models are not
		// refreshed and queued models are not saved, but models adopted from files stay in the
		// map.
		Connection connection=this.getConnection();
		if(connection!=null){
			if(storageModels!=null&&storageModels.size()>0){
				for(Map.Entry<String,Model> pair:storageModels.entrySet()){
					// The return value is not used here.
					this.getModel(connection,pair.getValue());
				}
			}
			if(updateModels.size()>0){
				for(Map.Entry<String,Model> pair:updateModels.entrySet()){
					// saveModel is called without this connection, once for each queued model, in
					// map order.
					this.saveModel(pair.getValue());
				}
			}
			try{
				connection.close();
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
	public abstract Result<?> saveModel(Model model)throws SQLException,ModelNotFoundException;
	public abstract Map<String,Model> prepareModels()throws SQLException;
	public abstract Map<String,QueryPackage> prepareQueryPackages()throws SQLException;
	/**
	 * Fills the package map from stored packages and XML files in the query folder, comparing
	 * update times as loadModels does. A newer file package goes straight into the map instead of
	 * being queued, and a file package with no stored copy is put in directly. Stored packages
	 * that no file claimed are fetched again through the connection, saved and added.
	 */
	public void loadQueryPackages()throws SQLException{
		Map<String,QueryPackage> storagePackageMap=this.prepareQueryPackages();
		if(this.queryPackages==null)
			this.queryPackages=new CaseInsensitiveMap<>();
		File queryPackagePath=new File(Database.getConfigPath()+File.separator+this.getName()+File.separator+"query");
		if(queryPackagePath.exists()){
			for(File file:queryPackagePath.listFiles()){
				if(!file.isFile()||file.isHidden()||!"xml".equalsIgnoreCase(Path.getExtension(file.getName())))
					continue;
				QueryPackage queryPackage=QueryPackage.load(file,this);
				if(queryPackage!=null){
					QueryPackage storagePackage=null;
					if(storagePackageMap!=null&&storagePackageMap.size()>0)
						storagePackage=storagePackageMap.get(queryPackage.getName());
					if(storagePackage!=null){
						if(queryPackage.getUpdateTime()!=null && storagePackage.getUpdateTime()!=null){
							// offset is the stored time minus the file time. Zero or a negative
							// value adopts the file package and removes its name from the stored
							// worklist. A positive value, or a missing time, leaves the stored
							// copy to be fetched below.
							long offset=storagePackage.getUpdateTime().getTime()-queryPackage.getUpdateTime().getTime();
							if(offset==0){
								this.queryPackages.put(queryPackage.getName(),queryPackage);
								storagePackageMap.remove(queryPackage.getName());
							}
							else if(offset<0){
								storagePackageMap.remove(queryPackage.getName());
								this.queryPackages.put(queryPackage.getName(),queryPackage);
							}
						}
					}else
						this.queryPackages.put(queryPackage.getName(),queryPackage);
				}
			}
		}
		// Without a connection the leftover stored packages are not fetched; file packages already
		// in the map remain.
		Connection connection=this.getConnection();
		if(connection!=null){
			if(storagePackageMap!=null&&storagePackageMap.size()>0){
				for(Map.Entry<String,QueryPackage> pair:storagePackageMap.entrySet()){
					QueryPackage queryPackage=null;
					try{
						// A parse failure is printed and that package skipped; the loop goes on
						// with the next one.
						queryPackage=this.getQueryPackage(connection,pair.getValue().getName());
					}catch(QueryParseException e){
						e.printStackTrace();
					}
					if(queryPackage!=null){
						queryPackage.setProvider(this);
						queryPackage.save();
						// The map is already non-null here, so the call addQueryPackage makes to
						// getQueryPackages adds to it without starting a second load.
						this.addQueryPackage(queryPackage);
					}
				}
			}
			try{
				connection.close();
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
	public abstract QueryPackage getQueryPackage(Connection connection,String name) throws QueryParseException;
	/**
	 * Reads every remaining row from the cursor's current position into entities, then records the
	 * count. For the Entity class, each row becomes an Entity bound to the model, when one is
	 * given, and is filled by the map reader. Any other class is instantiated through
	 * ClassUtils.createInstance and filled by reflection.
	 */
	public static <T> void read(ResultSet rows,EntitySet<T> entities,Model model,Class<T> clazz)throws SQLException{
		while(rows.next()){
			if(clazz.equals(Entity.class)){
				Entity entity=new Entity();
				if(model!=null)
					entity.setModel(model);
				read(rows,entity);
				entities.add((T)entity);
			}else{
				T entity=ClassUtils.createInstance(clazz);
				if(entity!=null)
					read(rows,entity);
				entities.add(entity);
			}
		}
		// The count is the size of the whole set after the loop, so any rows already in entities
		// before the call are included.
		entities.setCount(entities.size());
	}
	/**
	 * Copies each column of the current row, keyed by the column name from the metadata, with
	 * values converted by read(rs, meta, i). The cursor is not advanced.
	 */
	public static Map<String,Object> read(ResultSet rs,Map<String,Object> entity)throws SQLException{
		ResultSetMetaData meta=rs.getMetaData();
		for(int i=1;i<=meta.getColumnCount();i++){
			String fieldName=meta.getColumnName(i);
			Object fieldValue=Provider.read(rs,meta,i);
			// This applies to an Entity with a model whose entity type has a field matching the
			// column, by name or camel-case form, when that field is an array, Collection or Map.
			// String values that Json.isJsonObject accepts are then parsed into the field's type.
			// For example, such text matched to a List field is stored as the parsed list rather
			// than as text.
			if(entity instanceof Entity&&((Entity)entity).getModel()!=null&&fieldValue!=null&&fieldValue instanceof String){
				Class clazz=((Entity)entity).getModel().getEntityType();
				if(clazz!=null){
					java.lang.reflect.Field field=ClassUtils.getField(clazz,fieldName,StringUtils.toCamelCase(fieldName));
					if(field!=null
							&&(field.getType().isArray()||Collection.class.isAssignableFrom(field.getType())||Map.class.isAssignableFrom(field.getType()))){
						if(Json.isJsonObject((String)fieldValue))
							fieldValue=Json.fromJson((String)fieldValue,field.getType());
					}
				}
			}
			entity.put(fieldName,fieldValue);
		}
		return entity;
	}
	/**
	 * Fills the fields of entity from the current row by reflection and returns the same object.
	 * It returns null when entity is null or when ClassUtils.getFields finds no fields for its
	 * class. Values are read by column name, not by index, and the cursor is not moved.
	 */
	public static Object read(ResultSet rs,Object entity){
		if(entity==null)
			return null;
		else{
			List<java.lang.reflect.Field> fields=ClassUtils.getFields(entity.getClass());
			if(fields==null||fields.size()==0)
				return null;
			else{
				try{
					ResultSetMetaData meta=rs.getMetaData();
					// Each column has its own try, so a failure on one column is logged and the
					// remaining columns are still copied. The outer catch covers metadata
					// failures.
					for(int i=1;i<=meta.getColumnCount();i++)try{
						String name=meta.getColumnName(i);
						java.lang.reflect.Field field=null;
						Iterator<java.lang.reflect.Field> iterator=fields.iterator();
						while(iterator.hasNext()){
							java.lang.reflect.Field f=iterator.next();
							// For each column, a linear scan over the fields accepts the column
							// name or its camel-case form, both ignoring case. The first match
							// wins, and a column with no match is skipped.
							if(f.getName().equalsIgnoreCase(name)||f.getName().equalsIgnoreCase(StringUtils.toCamelCase(name))){
								field=f;
								break;
							}
						}
						if(field!=null){
							// setAccessible lets private fields be written.
							field.setAccessible(true);
							switch(meta.getColumnType(i)){
								case Types.LONGNVARCHAR:
								case Types.NVARCHAR:
								case Types.BIT:
								case Types.BIGINT:
								case Types.LONGVARCHAR:
								case Types.NUMERIC:
								case Types.DECIMAL:
								case Types.INTEGER:
								case Types.SMALLINT:
								case Types.FLOAT:
								case Types.REAL:
								case Types.DOUBLE:
								case Types.VARCHAR:
								case Types.BOOLEAN:
								case Types.CLOB:
									// Text, numeric, boolean and CLOB columns are read as strings
									// and converted to the field's type by ClassUtils.valueOf.
									// When StringUtils.isBlankString reports the text blank, the
									// field keeps its current value.
									if(!StringUtils.isBlankString(rs.getString(name)))
										field.set(entity,ClassUtils.valueOf(rs.getString(name),field.getType()));
									break;
								// BLOBs are copied only into InputStream, byte[] or String fields,
								// the String being decoded as UTF-8. A null or empty BLOB, or any
								// other field type, leaves the field untouched. The length is cast
								// to int, so the whole BLOB has to fit in one array.
								case Types.BLOB:
									Blob blob=rs.getBlob(name);
									if(blob!=null&&blob.length()>0){
										if(field.getType().equals(InputStream.class))
											field.set(entity,blob.getBinaryStream());
										else if(field.getType().isArray()&&field.getType().getComponentType().equals(byte.class))
											field.set(entity,blob.getBytes(1,(int)blob.length()));
										else if(field.getType().equals(String.class))
											field.set(entity,new String(blob.getBytes(1,(int)blob.length()),"utf-8"));
									}
									break;
								case Types.NCHAR:
								case Types.CHAR:
									// CHAR columns are copied only into primitive char fields,
									// taking the first character; empty text leaves the field
									// alone.
									if(field.getType().equals(char.class)){
										String value=rs.getString(name);
										if(value!=null&&value.length()>0)
											field.set(entity,value.charAt(0));
									}
									break;
								case Types.DATE:
								case Types.TIMESTAMP:
									// Date and timestamp columns are copied only when the field
									// type is exactly java.util.Date, and the value stored is a
									// java.sql.Timestamp.
									if(Date.class.equals(field.getType()))
										field.set(entity,rs.getTimestamp(name));
									break;
								default:
									// Any other column type leaves the field as it is.
									Logger.debug("Can't support this type.");
							}
						}
					}catch(Exception ex){
						Logger.error("Read entity error:%s",ex.getMessage());
					}
				}catch(Exception ex){
					Logger.error("Read entity error:%s",ex.getMessage());
				}
				return entity;
			}
		}
	}
	/**
	 * Converts column i (1-based) of the current row to a plain Java value chosen by the column's
	 * JDBC type. A type not listed keeps the value the driver's getObject returned.
	 */
	public static Object read(ResultSet rs,ResultSetMetaData metaData,int i)throws SQLException{
		int type=metaData.getColumnType(i);
		Object value=rs.getObject(i);
		// getObject decides nullness first, because the primitive getters used below return false
		// or 0 for SQL NULL and would hide the null.
		if(value==null)
			value=null;
		else{
			switch(type){
				case Types.BIT:
				case Types.BOOLEAN:
					value=rs.getBoolean(i);
					break;
				case Types.BIGINT:
					value=rs.getLong(i);
					break;
				case Types.NUMERIC:
				case Types.DECIMAL:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
					double dv;
					if(value instanceof BigDecimal)
						dv=((BigDecimal)value).doubleValue();
					else
						dv=rs.getDouble(i);
					// Decimal types come back as Long when the value is whole and as Double
					// otherwise. A BigDecimal 12.00 gives 12.0, and 12.0 % 12 is 0, so the result
					// is Long 12. For 2.5, 2.5 % 2 is 0.5, so it stays Double 2.5. For 0.5, the
					// truncation is 0 and 0.5 % 0.0 is NaN, which is not 0, so it stays Double
					// 0.5. An input of 0 gives Long 0.
					if(dv!=0&&dv%((long)dv)!=0)
						value=dv;
					else
						value=(long)dv;
					break;
				case Types.INTEGER:
					value=rs.getInt(i);
					break;
				case Types.SMALLINT:
					value=rs.getShort(i);
					break;
				case Types.DATE:
				case Types.TIMESTAMP:
					Timestamp ts=rs.getTimestamp(i);
					value=(Object)ts;
					break;
				case Types.BLOB:
					Blob blob=rs.getBlob(i);
					// A zero-length BLOB becomes null, and a non-empty one a byte array of its
					// full length.
					if(blob.length()>0)
						value=(Object)blob.getBytes(1,(int)blob.length());
					else
						value=null;
					break;
				case Types.CLOB:
					// The CLOB is read one character at a time into a String. An IOException is
					// printed and the text read so far is kept.
					Reader rd=((Clob)value).getCharacterStream();
					BufferedReader buffer=new BufferedReader(rd);
					StringBuffer sb=new StringBuffer();
					try{
						int c;
						while((c=buffer.read())!=-1)
							sb.append((char)c);
					}catch(IOException ex){
						ex.printStackTrace();
					}
					value=sb.toString();
					break;
				default:
					break;
			}
		}
		return value;
	}
	public static Entity read(ResultSet rs){
		return read(rs,(Model)null);
	}
	/**
	 * Advances the cursor once and maps that row to an Entity bound to the model, if one is given.
	 * Returns null when there is no row or when next() throws, the SQLException being printed.
	 */
	public static Entity read(ResultSet rs,Model model){
		Entity entity=null;
		try{
			if(rs.next()){
				entity=new Entity();
				if(model!=null)
					entity.setModel(model);
				read(rs,entity);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		return entity;
	}
	/**
	 * Same single-row step as read(rs, Model), but fills a new instance of clazz by reflection.
	 * Returns null when there is no row or the instance cannot be created.
	 */
	public static <T> T read(ResultSet rs,Class<T> clazz){
		T result=null;
		try{
			if(rs.next()){
				result=ClassUtils.createInstance(clazz);
				if(result!=null)
					read(rs,(Object)result);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Passes 0 as both the start row and the row count; what those zeros mean is left to the
	 * implementation.
	 */
	public EntitySet<Entity> selects(String modelName,String selectList,String where,String orderBy)throws SQLException,ModelNotFoundException{
		return this.selects(modelName,selectList,where,orderBy,0,0);
	}
	/**
	 * Resolves the model by name, first through the lazy map and then through the database. An
	 * unknown name is logged and gives null rather than an exception.
	 */
	public EntitySet<Entity> selects(String modelName,String selectList,String where,String orderBy,int startRow,int rowCount)throws SQLException,ModelNotFoundException{
		EntitySet<Entity> entities=null;
		Model model=this.getModel(modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			entities=null;
		}else
			entities=selects(model,selectList,where,orderBy,startRow,rowCount);
		return entities;
	}
	/**
	 * Opens a connection for one call, delegates with Entity.class as the row type and closes the
	 * connection in finally, logging any close failure. ModelNotFoundException and SQLException
	 * reach the caller unchanged.
	 */
	public EntitySet<Entity> selects(Model model,String selectList,String where,String orderBy,int startRow,int rowCount)throws SQLException,ModelNotFoundException{
		EntitySet<Entity> entities=null;
		if(model==null){
			Logger.debug("Model can't be null");
			return null;
		}
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			entities=null;
		}else{
			try{
				entities=this.selects(connection,model,selectList,where,orderBy,startRow,rowCount,Entity.class);
			}catch(ModelNotFoundException ex){
				throw ex;
			}catch(SQLException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					Logger.error("Close connection error:%s",e.getMessage());
				}
			}
		}
		return entities;
	}
	public <T> EntitySet<T> selects(String modelName,String selectList,String where,String orderBy,Class<T> clazz)throws SQLException,ModelNotFoundException{
		return this.selects(modelName,selectList,where,orderBy,0,0,clazz);
	}
	/**
	 * Same flow as the Entity form, with rows built as clazz instances.
	 */
	public <T> EntitySet<T> selects(String modelName,String selectList,String where,String orderBy,int startRow,int rowCount,Class<T> clazz)throws SQLException,ModelNotFoundException{
		EntitySet<T> entities=null;
		Model model=this.getModel(modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			entities=null;
		}else{
			Connection connection=this.getConnection();
			if(connection==null){
				Logger.debug("Get database connection failure!");
				entities=null;
			}else{
				try{
					entities=this.selects(connection,model,selectList,where,orderBy,startRow,rowCount,clazz);
				}catch(ModelNotFoundException ex){
					throw ex;
				}catch(SQLException ex){
					throw ex;
				}finally{
					try{
						connection.close();
					}catch(SQLException e){
						Logger.error("Close connection error:%s",e.getMessage());
					}
				}
			}
		}
		return entities;
	}
	/**
	 * Resolves the model from the class, which may create and save it, and selects all columns
	 * with *.
	 */
	public <T> EntitySet<T> selects(Class<T> clazz,String where,String orderBy,int startRow,int rowCount)throws SQLException,ModelNotFoundException{
		EntitySet<T> entities=null;
		Model model=this.getModel(clazz);
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			entities=null;
		}else{
			try{
				entities=this.selects(connection,model,"*",where,orderBy,startRow,rowCount,clazz);
			}catch(ModelNotFoundException ex){
				throw ex;
			}catch(SQLException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					Logger.error("Close connection error:%s",e.getMessage());
				}
			}
		}
		return entities;
	}
	/**
	 * Used by the model-based selects wrappers, which close the connection afterwards.
	 */
	public abstract <T> EntitySet<T> selects(Connection connection,Model model,String selectList,String where,String orderBy,
			int startRow,int rowCount,Class<T> clazz)throws ModelNotFoundException,SQLException;
	public EntitySet<Entity> selects(String sqlText,Object[] parameters)throws SQLException,ModelNotFoundException{
		return selects(sqlText,0,0,parameters);
	}
	public <T> EntitySet<T> selects(String sqlText,Class<T> clazz,Object[] parameters)throws SQLException,ModelNotFoundException{
		return selects(sqlText,0,0,clazz,parameters);
	}
	/**
	 * Unlike the model-based forms, any exception from the delegate is printed and swallowed. A
	 * null result therefore covers both a missing connection and a failed query.
	 */
	public EntitySet<Entity> selects(Query query,Parameter[] parameters)throws SQLException,ModelNotFoundException{
		EntitySet<Entity> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
		}else{
			try{
				result=this.selects(connection,query,Entity.class,parameters);
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					Logger.error("Close connection error:%s",e.getMessage());
				}
			}
		}
		return result;
	}
	/**
	 * Same as the Entity form, with rows built as clazz; failures are printed and give null.
	 */
	public <T> EntitySet<T> selects(Query query,Class<T> clazz,Parameter[] parameters)throws SQLException{
		EntitySet<T> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
		}else{
			try{
				result=this.selects(connection,query,clazz,parameters);
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					Logger.error("Close connection error:%s",e.getMessage());
				}
			}
		}
		return result;
	}
	/**
	 * Runs raw SQL with positional parameters and the given paging values. Failures are printed
	 * and give null rather than propagating.
	 */
	public EntitySet<Entity> selects(String sqlText,int startRow,int rowCount,Object[] parameters)throws SQLException,ModelNotFoundException{
		EntitySet<Entity> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
		}else{
			try{
				result=this.selects(connection,sqlText,startRow,rowCount,Entity.class,parameters);
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					Logger.error("Close connection error:%s",e.getMessage());
				}
			}
		}
		return result;
	}
	/**
	 * Raw-SQL form with rows built as clazz; failures are printed and give null.
	 */
	public <T> EntitySet<T> selects(String sqlText,int startRow,int rowCount,Class<T> clazz,Object[] parameters)throws SQLException,ModelNotFoundException{
		EntitySet<T> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
		}else{
			try{
				result=this.selects(connection,sqlText,startRow,rowCount,clazz,parameters);
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					Logger.error("Close connection error:%s",e.getMessage());
				}
			}
		}
		return result;
	}
	/**
	 * Abstract forms behind the Query and raw-SQL selects wrappers, which catch anything these
	 * throw.
	 */
	public abstract <T> EntitySet<T> selects(Connection connection,Query query,Class<T> clazz,Parameter[] parameters);
	public abstract <T> EntitySet<T> selects(Connection connection,String sqlText,int startRow,int rowCount,Class<T> clazz,
			Object[] parameters)throws ModelNotFoundException,SQLException,QueryParseException,ProviderNotFoundException;

	/*
	 * 详细字段/有指定的model
	 */
	public Entity select(String modelName,String selectList,String where,String orderBy)throws SQLException,ModelNotFoundException{
		// Single-row select by model name, with Entity as the result type. An unknown model or a
		// missing connection yields null. Exceptions from the delegate propagate after the
		// connection is closed in finally.
		Entity entity=null;
		Model model=this.getModel(modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			entity=null;
		}else{
			Connection connection=this.getConnection();
			if(connection==null){
				Logger.debug("Get database connection failure!");
				entity=null;
			}else{
				try{
					entity=this.select(connection,model,selectList,where,orderBy,Entity.class);
				}catch(ModelNotFoundException ex){
					throw ex;
				}finally{
					try{
						connection.close();
					}catch(SQLException e){
						Logger.error("Close connection error:%s",e.getMessage());
					}
				}
			}
		}
		return entity;
	}
	/**
	 * Same as the name form, but takes the model directly; a null model is logged and gives null.
	 */
	public Entity select(Model model,String selectList,String where,String orderBy)throws SQLException,ModelNotFoundException{
		Entity entity=null;
		if(model==null){
			Logger.debug("Model can't be null");
			entity=null;
		}else{
			Connection connection=this.getConnection();
			if(connection==null){
				Logger.debug("Get database connection failure!");
				entity=null;
			}else{
				try{
					entity=this.select(connection,model,selectList,where,orderBy,Entity.class);
				}catch(ModelNotFoundException ex){
					throw ex;
				}finally{
					try{
						connection.close();
					}catch(SQLException e){
						Logger.error("Close connection error:%s",e.getMessage());
					}
				}
			}
		}
		return entity;
	}
	/**
	 * Resolves the model from the class, creating and saving it if needed, and selects all columns
	 * into a clazz instance.
	 */
	public <T> T select(Class<T> clazz,String where,String orderBy)throws SQLException,ModelNotFoundException{
		T entity=null;
		Model model=this.getModel(clazz);
		if(model==null){
			Logger.debug("Can't found model "+clazz.getSimpleName()+"!");
			entity=null;
		}else{
			Connection connection=this.getConnection();
			if(connection==null){
				Logger.debug("Get database connection failure!");
				entity=null;
			}else{
				try{
					entity=this.select(connection,model,"*",where,orderBy,clazz);
				}catch(ModelNotFoundException ex){
					throw ex;
				}finally{
					try{
						connection.close();
					}catch(SQLException e){
						Logger.error("Close connection error:%s",e.getMessage());
					}
				}
			}
		}
		return entity;
	}
	/**
	 * Name-based single-row select into clazz; an unknown name or a missing connection gives null.
	 */
	public <T> T select(String modelName,String selectList,String where,String orderBy,Class<T> clazz)throws SQLException,ModelNotFoundException{
		T entity=null;
		Model model=this.getModel(modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			entity=null;
		}else{
			Connection connection=this.getConnection();
			if(connection==null){
				Logger.debug("Get database connection failure!");
				entity=null;
			}else{
				try{
					entity=this.select(connection,model,selectList,where,orderBy,clazz);
				}catch(ModelNotFoundException ex){
					throw ex;
				}finally{
					try{
						connection.close();
					}catch(SQLException e){
						Logger.error("Close connection error:%s",e.getMessage());
					}
				}
			}
		}
		return entity;
	}
	/**
	 * Model-based single-row select into clazz; a null model or a missing connection gives null.
	 */
	public <T> T select(Model model,String selectList,String where,String orderBy,Class<T> clazz)throws SQLException,ModelNotFoundException{
		T entity=null;
		if(model==null){
			Logger.debug("Model can't be null");
			entity=null;
		}else{
			Connection connection=this.getConnection();
			if(connection==null){
				Logger.debug("Get database connection failure!");
				entity=null;
			}else{
				try{
					entity=this.select(connection,model,selectList,where,orderBy,clazz);
				}catch(ModelNotFoundException ex){
					throw ex;
				}finally{
					try{
						connection.close();
					}catch(SQLException e){
						Logger.error("Close connection error:%s",e.getMessage());
					}
				}
			}
		}
		return entity;
	}
	/**
	 * Abstract single-row select behind the model-based select wrappers above.
	 */
	public abstract <T> T select(Connection connection,Model model,String selectList,String where,String orderBy,Class<T> clazz)throws ModelNotFoundException;
	/*
	 * 以语句等方式查询
	 */
	public Entity select(String sqlText,Object[] parameters)throws SQLException,ModelNotFoundException,QueryParseException{
		// Raw-SQL single-row select into an Entity. A ProviderNotFoundException from the delegate
		// is dropped without a log and gives null, while model and parse errors propagate.
		Entity entity=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
		}else{
			try{
				entity=this.select(connection,sqlText,Entity.class,parameters);
			}catch(ModelNotFoundException ex){
				throw ex;
			}catch(QueryParseException ex){
				throw ex;
			}catch(ProviderNotFoundException e){
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					Logger.error("Close connection error:%s",e.getMessage());
				}
			}
		}
		return entity;
	}
	/**
	 * Runs a stored query for one Entity. ModelNotFoundException and unchecked failures propagate
	 * after the connection is closed.
	 */
	public Entity select(Query query,Parameter[] parameters)throws SQLException,ModelNotFoundException{
		Entity entity=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
		}else{
			try{
				entity=this.select(connection,query,Entity.class,parameters);
			}catch(ModelNotFoundException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					Logger.error("Close connection error:%s",e.getMessage());
				}
			}
		}
		return entity;
	}
	/**
	 * Same as the Entity raw-SQL form but builds clazz; a ProviderNotFoundException is dropped and
	 * gives null.
	 */
	public <T> T select(String sqlText,Class<T> clazz,Object[] parameters)throws SQLException,ModelNotFoundException,QueryParseException{
		T entity=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
		}else{
			try{
				entity=this.select(connection,sqlText,clazz,parameters);
			}catch(ModelNotFoundException ex){
				throw ex;
			}catch(QueryParseException ex){
				throw ex;
			}catch(ProviderNotFoundException e){
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					Logger.error("Close connection error:%s",e.getMessage());
				}
			}
		}
		return entity;
	}
	public <T> T select(Query query,Class<T> clazz,Parameter[] parameters)throws SQLException,ModelNotFoundException{
		T entity=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
		}else{
			try{
				entity=this.select(connection,query,clazz,parameters);
			}catch(ModelNotFoundException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					Logger.error("Close connection error:%s",e.getMessage());
				}
			}
		}
		return entity;
	}
	/**
	 * Abstract single-row forms behind the Query and raw-SQL select wrappers.
	 */
	public abstract <T> T select(Connection connection,Query query,Class<T> clazz,Parameter[] parameters)throws ModelNotFoundException;
	public abstract <T> T select(Connection connection,String sqlText,Class<T> clazz,Object[] parameters)
			throws ModelNotFoundException,QueryParseException,SQLException,ProviderNotFoundException;
	/**
	 * Returns the first column of the first row, or null when no connection can be opened. A row
	 * whose first column is SQL NULL also yields null.
	 */
	public Object first(String sqlText,Object[] parameters)throws SQLException,ModelNotFoundException,QueryParseException{
		Object result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			result=null;
		}else{
			try{
				result=this.first(connection,sqlText,parameters);
			}catch(ModelNotFoundException ex){
				throw ex;
			}catch(SQLException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * Works like first(sqlText, parameters), then converts the value to clazz with
	 * ClassUtils.cast. The unchecked conversion to T means a mismatched type only fails where the
	 * caller uses the value.
	 */
	public <T> T first(String sqlText,Class<?> clazz,Object[] parameters)throws SQLException,ModelNotFoundException,QueryParseException{
		T entity=null;
		Connection connection=this.getConnection();
		if(connection==null){
			entity=null;
		}else{
			try{
				entity=this.first(connection,sqlText,clazz,parameters);
			}catch(ModelNotFoundException ex){
				throw ex;
			}catch(SQLException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
		}
		return entity;
	}
	/**
	 * A null first value stays null and is not passed to ClassUtils.cast.
	 */
	public <T> T first(Connection connection,String sqlText,Class<?> clazz,
			Object[] parameters)throws ModelNotFoundException,SQLException,QueryParseException{
		T entity=null;
		Object result=this.first(connection,sqlText,parameters);
		if(result==null)
			entity=null;
		else
			entity=(T)ClassUtils.cast(result,clazz);
		return entity;
	}
	public Object first(Connection connection,String sqlText,Object[] parameters)throws ModelNotFoundException,SQLException,
			QueryParseException{
		return first(connection,sqlText,this.isDebug(),parameters);
	}
	/**
	 * Does the work for all first overloads. The SQL text goes through parseSqlText with no named
	 * parameters, so only positional parameters are bound, through setParameter(statement, index,
	 * Object). Only the first row is read. The result set and the statement are closed here, but
	 * the connection is not.
	 */
	public Object first(Connection connection,String sqlText,boolean isDebug,
			Object[] parameters)throws ModelNotFoundException,SQLException,QueryParseException{
		Object result=null;
		if(connection==null)
			result=null;
		else{
			if(isDebug)
				Logger.trace(LogLevel.Debug,"sqlText : \n%s",sqlText);
			// The statement is prepared from the text as parseSqlText rewrote it, not from the raw
			// input.
			PreparedStatement statement=connection.prepareStatement(this.parseSqlText(sqlText,null));
			// Parameters are bound in array order starting at index 1; a null or empty array binds
			// nothing.
			if(parameters!=null&&parameters.length>0){
				for(int i=0;i<parameters.length;i++){
					setParameter(statement,i+1,parameters[i]);
				}
			}
			ResultSet rs=statement.executeQuery();
			if(rs.next()){
				ResultSetMetaData meta=rs.getMetaData();
				result=Provider.read(rs,meta,1);
			}else
				result=null;
			try{
				rs.close();
				statement.close();
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * 指定模型
	 */
	public Result<?> insert(String modelName,Map<String,?> values)throws SQLException,ModelNotFoundException{
		// Unlike insert(String, T), which throws, an unknown model name gives a failed Result
		// here.
		Model model=this.getModel(modelName);
		Result<?> result=null;
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=new Result<>(false,"Can't found model "+modelName+"!");
		}else{
			result=insert(model,values);
		}
		return result;
	}
	/**
	 * The map is handed on as the entity of the generic abstract insert. Close failures are
	 * ignored, and ModelNotFoundException from the delegate propagates.
	 */
	public Result<?> insert(Model model,Map<String,?> values)throws SQLException,ModelNotFoundException{
		Result<?> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=new Result<>(false,"Get database connection failure!");
		}else{
			try{
				result=this.insert(connection,model,values);
			}catch(ModelNotFoundException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
				}
			}
		}
		return result;
	}
	/**
	 * Resolves the model from the entity's runtime class, which may create and save it. A null
	 * entity gives a failed Result without touching the database.
	 */
	public <T> Result<T> insert(T entity)throws SQLException,ModelNotFoundException{
		Result<T> result=null;
		if(entity==null)
			result=new Result<>(false);
		else{
			result=this.insert(this.getModel(entity.getClass()),entity);
		}
		return result;
	}
	/**
	 * Throws ModelNotFoundException for an unknown name, where the Map form returns a failed
	 * Result.
	 */
	public <T> Result<T> insert(String modelName,T entity)throws SQLException,ModelNotFoundException{
		Model model=this.getModel(modelName);
		Result<T> result=null;
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			throw new ModelNotFoundException("Can't found model "+modelName+"!");
		}else{
			result=this.insert(model,entity);
		}
		return result;
	}
	public <T> Result<T> insert(Model model,T entity)throws SQLException,ModelNotFoundException{
		Result<T> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=new Result<>(false,"Get database connection failure!");
		}else{
			try{
				result=this.insert(connection,model,entity);
			}catch(ModelNotFoundException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
				}
			}
		}
		return result;
	}
	/**
	 * The caller keeps the connection open. The model is looked up through getModel(Class), which
	 * opens its own connection when the model is not already loaded.
	 */
	public <T> Result<T> insert(Connection connection,T entity)throws SQLException,ModelNotFoundException{
		Result<T> result=null;
		if(entity==null)
			result=new Result<>(false);
		else
			result=this.insert(connection,this.getModel(entity.getClass()),entity);
		return result;
	}
	/**
	 * Target of every insert overload here, with Map values passed in as T.
	 */
	public abstract <T> Result<T> insert(Connection connection,Model model,T entity)throws ModelNotFoundException;
	/**
	 * Asks getModel(connection, name) directly, without consulting the loaded map first, and
	 * reports an unknown name as a failed Result.
	 */
	public Result<?> insert(Connection connection,String modelName,Map<String,?> values)throws ModelNotFoundException{
		Model model=this.getModel(connection,modelName);
		Result<?> result=null;
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=new Result<>(false,"Can't found model "+modelName+"!");
		}else{
			result=insert(connection,model,values);
		}
		return result;
	}
	public <T> Result<?> insert(Connection connection,String modelName,T entity)throws ModelNotFoundException{
		Model model=this.getModel(connection,modelName);
		Result<?> result=null;
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=new Result<>(false,"Can't found model "+modelName+"!");
		}else{
			result=insert(connection,model,entity);
		}
		return result;
	}
	/**
	 * An unknown model name gives a failed Result; the where text is passed through for the
	 * implementation to apply.
	 */
	public Result<?> update(String modelName,Map<String,?> values,String where)throws SQLException,ModelNotFoundException{
		Model model=this.getModel(modelName);
		Result<?> result=null;
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=new Result<>(false,"Can't found model "+modelName+"!");
		}else{
			result=update(model,values,where);
		}
		return result;
	}
	/**
	 * The map becomes the entity of the generic update, alongside where; close failures are
	 * ignored.
	 */
	public Result<?> update(Model model,Map<String,?> values,String where)throws SQLException,ModelNotFoundException{
		Result<?> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=new Result<>(false,"Get database connection failure!");
		}else{
			try{
				result=update(connection,model,values,where);
			}catch(ModelNotFoundException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
				}
			}
		}
		return result;
	}
	public Result<?> update(Connection connection,String modelName,Map<String,?> values,String where)throws ModelNotFoundException{
		Model model=this.getModel(connection,modelName);
		Result<?> result=null;
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=new Result<>(false,"Can't found model "+modelName+"!");
		}else{
			result=update(connection,model,values,where);
		}
		return result;
	}
	/**
	 * The model comes from the entity's class and may be created and saved; a null entity gives a
	 * failed Result.
	 */
	public <T> Result<T> update(T entity)throws SQLException,ModelNotFoundException{
		Result<T> result=null;
		if(entity==null)
			result=new Result<>(false);
		else{
			result=this.update(this.getModel(entity.getClass()),entity);
		}
		return result;
	}
	public <T> Result<T> update(String modelName,T entity)throws SQLException,ModelNotFoundException{
		Model model=this.getModel(modelName);
		Result<T> result=null;
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=new Result<>(false,"Can't found model "+modelName+"!");
		}else{
			result=update(model,entity);
		}
		return result;
	}
	public <T> Result<T> update(Model model,T entity)throws SQLException,ModelNotFoundException{
		Result<T> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=new Result<>(false,"Get database connection failure!");
		}else{
			try{
				// Passes null as where, leaving the choice of rows to the implementation.
				result=update(connection,model,entity,null);
			}catch(ModelNotFoundException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * Resolves the model on the given connection through getModel(connection, Class), which may
	 * create and save it.
	 */
	public <T> Result<T> update(Connection connection,T entity)throws SQLException,ModelNotFoundException{
		Result<T> result=null;
		if(entity==null)
			result=new Result<>(false);
		else
			result=update(connection,getModel(connection,entity.getClass()),entity,null);
		return result;
	}
	/**
	 * Target of every update overload here, with Map values passed in as T.
	 */
	public abstract <T> Result<T> update(Connection connection,Model model,T entity,String where)throws ModelNotFoundException;
	/**
	 * Chooses update or insert after an existence check. Each step opens its own connection, so
	 * the check and the write are separate round trips. If the model name is unknown, exists
	 * returns false, and the insert then reports the missing model as a failed Result.
	 */
	public Result<?> save(String modelName,Map<String,?> values)throws SQLException,ModelNotFoundException{
		return this.exists(modelName,values)?this.update(modelName,values,(String)null):this.insert(modelName,values);
	}
	public Result<?> save(Connection connection,String modelName,Map<String,?> values)throws SQLException,ModelNotFoundException{
		return this.exists(connection,modelName,values)?this.update(connection,modelName,values,(String)null):this.insert(connection,modelName,values);
	}
	public Result<?> save(Model model,Map<String,?> values)throws SQLException,ModelNotFoundException{
		return this.exists(model,values)?this.update(model,values,(String)null):this.insert(model,values);
	}
	public Result<?> save(Connection connection,Model model,Map<String,?> values)throws SQLException,ModelNotFoundException{
		return this.exists(connection,model,values)?this.update(connection,model,values,(String)null):this.insert(connection,model,values);
	}
	/**
	 * Uses exists(Model, T), then either update with a null where or insert; each step opens its
	 * own connection.
	 */
	public <T> Result<T> save(Model model,T entity)throws SQLException,ModelNotFoundException{
		return this.exists(model,entity)?this.update(model,entity):this.insert(model,entity);
	}
	public <T> Result<T> save(Connection connection,Model model,T entity)throws SQLException,ModelNotFoundException{
		return this.exists(connection,model,entity)?this.update(connection,model,entity,null):this.insert(connection,model,entity);
	}
	/**
	 * The model comes from the entity's class and may be created; a null entity gives a failed
	 * Result.
	 */
	public <T> Result<T> save(T entity)throws SQLException,ModelNotFoundException{
		Result<T> result=null;
		if(entity==null)
			result=new Result<>(false);
		else
			result=this.save(this.getModel(entity.getClass()),entity);
		return result;
	}
	public <T> Result<T> save(Connection connection,T entity)throws SQLException,ModelNotFoundException{
		Result<T> result=null;
		if(entity==null)
			result=new Result<>(false);
		else
			result=this.save(connection,this.getModel(connection,entity.getClass()),entity);
		return result;
	}
	/**
	 * An unknown model name gives a failed Result carrying 0 as its value.
	 */
	public Result<Integer> delete(String modelName,String where)throws SQLException,ModelNotFoundException{
		Result<Integer> result=null;
		Model model=this.getModel(modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=new Result<>(false,"Can't found model "+modelName+"!",0);
		}else{
			result=this.delete(model,where);
		}
		return result;
	}
	public Result<Integer> delete(Connection connection,String modelName,String where)throws ModelNotFoundException{
		Result<Integer> result=null;
		Model model=this.getModel(connection,modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=new Result<>(false,"Can't found model "+modelName+"!",0);
		}else{
			result=this.delete(connection,model,where);
		}
		return result;
	}
	/**
	 * Deletes the rows that where matches, through the abstract delete; close failures are
	 * printed.
	 */
	public Result<Integer> delete(Model model,String where)throws SQLException,ModelNotFoundException{
		Result<Integer> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=new Result<>(false,"Get database connection failure!",0);
		}else{
			try{
				result=this.delete(connection,model,where);
			}catch(ModelNotFoundException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	public abstract Result<Integer> delete(Connection connection,Model model,String where)throws ModelNotFoundException;
	/**
	 * Hands the map to the generic delete as its entity, with a null where.
	 */
	public Result<Integer> delete(Model model,Map<String,?> values)throws SQLException,ModelNotFoundException{
		Result<Integer> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=new Result<>(false,"Get database connection failure!",0);
		}else{
			try{
				result=this.delete(connection,model,values,null);
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * Builds the model straight from the entity's class with Model.fromClass and a null name,
	 * instead of going through getModel. A null entity gives a failed Result with no value.
	 */
	public <T> Result<Integer> delete(T entity)throws SQLException,ModelNotFoundException{
		if(entity!=null)
			return delete(Model.fromClass(entity.getClass(),null),entity);
		else
			return new Result<>(false,"The entity to delete is null");
	}
	public <T> Result<Integer> delete(Model model,T entity)throws SQLException,ModelNotFoundException{
		Result<Integer> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=new Result<>(false,"Get database connection failure!",0);
		}else{
			try{
				result=this.delete(connection,model,entity,null);
			}catch(ModelNotFoundException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * Target of the entity and map delete forms; delete(Connection, Model, String) serves the
	 * where-only forms.
	 */
	public abstract <T> Result<Integer> delete(Connection connection,Model model,T entity,String where)throws ModelNotFoundException;
	/**
	 * An unknown model name counts as not existing rather than as an error.
	 */
	public boolean exists(String modelName,Map<String,?> values)throws SQLException,ModelNotFoundException{
		boolean result=false;
		Model model=this.getModel(modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=false;
		}else{
			result=exists(model,values);
		}
		return result;
	}
	public <T> boolean exists(String modelName,T entity)throws SQLException,ModelNotFoundException{
		boolean result=false;
		Model model=this.getModel(modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=false;
		}else{
			result=this.exists(model,entity);
		}
		return result;
	}
	public boolean exists(Connection connection,String modelName,Map<String,?> values)throws SQLException,ModelNotFoundException{
		boolean result=false;
		Model model=this.getModel(connection,modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=false;
		}else{
			result=exists(connection,model,values);
		}
		return result;
	}
	public <T> boolean exists(Connection connection,String modelName,T entity)throws SQLException,ModelNotFoundException{
		boolean result=false;
		Model model=this.getModel(connection,modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			result=false;
		}else{
			result=exists(connection,model,entity);
		}
		return result;
	}
	/**
	 * The map is passed as the entity to the generic exists; close failures are ignored.
	 */
	public boolean exists(Model model,Map<String,?> values)throws SQLException,ModelNotFoundException{
		boolean result=false;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=false;
		}else{
			try{
				result=this.exists(connection,model,values);
			}catch(SQLException ex){
				throw ex;
			}catch(ModelNotFoundException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
				}
			}
		}
		return result;
	}
	/**
	 * Like delete(T), this builds the model with Model.fromClass and a null name rather than
	 * through getModel.
	 */
	public <T> boolean exists(T entity)throws SQLException,ModelNotFoundException{
		if(entity==null)
			return false;
		else
			return this.exists(Model.fromClass(entity.getClass(),null),entity);
	}
	public <T> boolean exists(Model model,T entity)throws SQLException,ModelNotFoundException{
		boolean result=false;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=false;
		}else{
			try{
				result=this.exists(connection,model,entity);
			}catch(SQLException ex){
				throw ex;
			}catch(ModelNotFoundException ex){
				throw ex;
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
				}
			}
		}
		return result;
	}
	public abstract <T> boolean exists(Connection connection,Model model,T entity)throws SQLException,ModelNotFoundException;
	/**
	 * True when the SQL's first row has a non-null first column. An empty result and a SQL NULL in
	 * that column both give false, so selecting a constant null returns false even on a table with
	 * rows.
	 */
	public boolean exists(String sqlText)throws SQLException,ModelNotFoundException,QueryParseException{
		return this.first(sqlText,null)!=null;
	}
	public boolean exists(Connection connection,String sqlText)throws ModelNotFoundException,SQLException,QueryParseException{
		return this.first(connection,sqlText,null)!=null;
	}
	public <T> boolean exists(Connection connection,T entity)throws SQLException,ModelNotFoundException{
		if(entity==null)
			return false;
		else
			return this.exists(connection,Model.fromClass(entity.getClass(),null),entity);
	}
	/**
	 * Runs a stored query with Object as the result type. A null query, a missing connection and
	 * any exception all become a failed Result carrying a message instead of propagating.
	 */
	public Result<?> query(Query query,Parameter[] parameters)throws SQLException{
		Result<?> result=null;
		if(query==null){
			Logger.debug("Query can't be null.");
			result=new Result<>(false,"Query is null.");
		}else{
			Connection connection=this.getConnection();
			if(connection==null){
				Logger.debug("Get database connection failure!");
				result=new Result<>(false,"Get database connection failure!");
			}else{
				try{
					result=this.query(connection,query,parameters);
				}catch(Exception ex){
					ex.printStackTrace();
					result=new Result<>(false,ex.getMessage());
				}finally{
					try{
						// A failure while closing replaces even a successful result with a failed
						// one.
						connection.close();
					}catch(SQLException e){
						e.printStackTrace();
						result=new Result<>(false,e.getMessage());
					}
				}
			}
		}
		return result;
	}
	public Result<?> query(String sqlText,Object[] parameters)throws SQLException,ModelNotFoundException{
		Result<?> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=new Result<>(false,"Get database connection failure!");
		}else{
			try{
				result=this.query(connection,sqlText,parameters);
			}catch(Exception ex){
				ex.printStackTrace();
				result=new Result<>(false,ex.getMessage());
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					e.printStackTrace();
					result=new Result<>(false,e.getMessage());
				}
			}
		}
		return result;
	}
	/**
	 * Takes the query name first and the package name second, and looks the query up by package,
	 * then name. A missing query gives a failed Result that names it.
	 */
	public Result<?> query(String queryName,String queryPackageName,Parameter[] parameters)throws SQLException{
		Query query=getQuery(queryPackageName,queryName);
		return query!=null?query(query,Object.class,parameters):new Result<>(false,String.format("Can't find the query %s",queryName));
	}
	public <T> Result<T> query(String queryName,String queryPackageName,Class<T> clazz,Parameter[] parameters)throws SQLException{
		Query query=getQuery(queryPackageName,queryName);
		return query!=null?query(query,clazz,parameters):new Result<>(false,String.format("Can't find the query %s",queryName));
	}
	public <T> Result<T> query(Query query,Class<T> clazz,Parameter[] parameters)throws SQLException{
		Result<T> result=null;
		if(query==null){
			Logger.debug("Query can't be null.");
			result=new Result<>(false,"Query is null.");
		}else{
			Connection connection=this.getConnection();
			if(connection==null){
				Logger.debug("Get database connection failure!");
				result=new Result<>(false,"Get database connection failure!");
			}else{
				try{
					result=this.query(connection,query,clazz,parameters);
				}catch(Exception ex){
					ex.printStackTrace();
					result=new Result<>(false,ex.getMessage());
				}finally{
					try{
						connection.close();
					}catch(SQLException e){
						e.printStackTrace();
						result=new Result<>(false,e.getMessage());
					}
				}
			}
		}
		return result;
	}
	public <T> Result<T> query(String sqlText,Class<T> clazz,Object[] parameters)throws SQLException,ModelNotFoundException{
		Result<T> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=new Result<>(false,"Get database connection failure!");
		}else{
			try{
				result=this.query(connection,sqlText,clazz,parameters);
			}catch(Exception ex){
				ex.printStackTrace();
				result=new Result<>(false,ex.getMessage());
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					e.printStackTrace();
					result=new Result<>(false,e.getMessage());
				}
			}
		}
		return result;
	}
	/**
	 * Only the runtime class of the entities array is used, as the result type; the array's
	 * elements are not read here.
	 */
	public <T> Result<T[]> query(Query query,T[] entities,Parameter[] parameters)throws SQLException{
		Result<T[]> result=null;
		if(query==null){
			Logger.debug("Query can't be null.");
			result=new Result<>(false,"Query is null.");
		}else{
			Connection connection=this.getConnection();
			if(connection==null){
				Logger.debug("Get database connection failure!");
				result=new Result<>(false,"Get database connection failure!");
			}else{
				try{
					result=this.query(connection,query,entities,parameters);
				}catch(Exception ex){
					ex.printStackTrace();
					result=new Result<>(false,ex.getMessage());
				}finally{
					try{
						connection.close();
					}catch(SQLException e){
						e.printStackTrace();
						result=new Result<>(false,e.getMessage());
					}
				}
			}
		}
		return result;
	}
	public <T> Result<T[]> query(String sqlText,T[] entities,Object[] parameters)throws SQLException,ModelNotFoundException{
		Result<T[]> result=null;
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			result=new Result<>(false,"Get database connection failure!");
		}else{
			try{
				result=this.query(connection,sqlText,entities,parameters);
			}catch(Exception ex){
				ex.printStackTrace();
				result=new Result<>(false,ex.getMessage());
			}finally{
				try{
					connection.close();
				}catch(SQLException e){
					e.printStackTrace();
					result=new Result<>(false,e.getMessage());
				}
			}
		}
		return result;
	}
	/**
	 * Delegates with Object.class as the result type.
	 */
	public Result<?> query(Connection connection,Query query,Parameter[] parameters)throws QueryParseException,SQLException,ProviderNotFoundException{
		return query(connection,query,Object.class,parameters);
	}
	public Result<?> query(Connection connection,String sqlText,Object[] parameters)throws SQLException,ModelNotFoundException,QueryParseException,ProviderNotFoundException{
		return query(connection,sqlText,Object.class,parameters);
	}
	public <T> Result<T[]> query(Connection connection,Query query,T[] entities,Parameter[] parameters)throws QueryParseException,SQLException,ProviderNotFoundException{
		return query(connection,query,(Class<T[]>)entities.getClass(),parameters);
	}
	public <T> Result<T[]> query(Connection connection,String sqlText,T[] entities,Object[] parameters)throws SQLException,ModelNotFoundException,QueryParseException,ProviderNotFoundException{
		return query(connection,sqlText,(Class<T[]>)entities.getClass(),parameters);
	}
	/**
	 * Abstract forms behind all of the query wrappers.
	 */
	public abstract <T> Result<T> query(Connection connection,Query query,Class<T> clazz,Parameter[] parameters)throws QueryParseException,SQLException,ProviderNotFoundException;
	public abstract <T> Result<T> query(Connection connection,String sqlText,Class<T> clazz,Object[] parameters)throws SQLException,ModelNotFoundException,QueryParseException,ProviderNotFoundException;
	/**
	 * Throws ModelNotFoundException for an unknown name, with a message naming it, instead of
	 * returning a sentinel count.
	 */
	public long count(String modelName,String where)throws ModelNotFoundException,SQLException{
		Model model=this.getModel(modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			throw new ModelNotFoundException(String.format("找不到名称为%s的模型",modelName));
		}else
			return this.count(model,where);
	}
	public long count(Connection connection,String modelName,String where)throws ModelNotFoundException,SQLException{
		Model model=this.getModel(connection,modelName);
		if(model==null){
			Logger.debug("Can't found model "+modelName+"!");
			throw new ModelNotFoundException(String.format("找不到名称为%s的模型",modelName));
		}else
			return this.count(connection,model,where);
	}
	/**
	 * A missing connection is raised as an SQLException rather than returned as a count; close
	 * failures are ignored.
	 */
	public long count(Model model,String where)throws SQLException,ModelNotFoundException{
		Connection connection=this.getConnection();
		if(connection==null){
			Logger.debug("Get database connection failure!");
			throw new SQLException("获取接数据库连接失败。");
		}
		try{
			return this.count(connection,model,where);
		}catch(SQLException ex){
			throw ex;
		}catch(ModelNotFoundException ex){
			throw ex;
		}finally{
			try{
				connection.close();
			}catch(SQLException e){
			}
		}
	}
	public abstract long count(Connection connection,Model model,String where)throws SQLException,ModelNotFoundException;

	public abstract Where createWhere();
	public abstract Query createQuery(QueryType queryType,String queryName,String queryPackageName);
	public abstract Document getDocument(DocumentType documentType);

	/**
	 * Prefix plus table name, with an alias appended when one is given: prefix t_, table user and
	 * alias u give t_user as u. An empty prefix adds nothing.
	 */
	public String getTableName(String tableName,String aliasName){
		String result=(!StringUtils.isNullOrEmpty(this.getPrefix())?this.getPrefix():"")+tableName;
		if(!StringUtils.isNullOrEmpty(aliasName))
			result=String.format("%s as %s",result,aliasName);
		return result;
	}
	/**
	 * Reverses the prefixing of getTableName. The prefix is matched ignoring case and removed by
	 * its length, so prefix t_ turns T_USER into USER. A name without the prefix comes back
	 * unchanged.
	 */
	public String getModelName(String tableName){
		String result=tableName;
		if(!StringUtils.isNullOrEmpty(this.getPrefix())&&tableName.toLowerCase().startsWith(this.getPrefix().toLowerCase()))
			result=tableName.substring(this.getPrefix().length());
		return result;
	}
	/**
	 * Binds a typed Parameter. Its value, or its default when the value is null, is cast with
	 * ClassUtils.cast to the declared DataType and bound with the matching setter. When both the
	 * value and the default are null, SQL NULL is bound.
	 */
	protected void setParameter(PreparedStatement statement,int parameterIndex,Parameter parameter) throws SQLException{
		Object value=parameter.getValue();
		if(value==null)
			value=parameter.getDefaultValue();
		if(parameter==null||value==null) 
			statement.setObject(parameterIndex,null);
		else{
			if(parameter.getType()==DataType.String)
				statement.setString(parameterIndex,String.valueOf(value));
			else if(parameter.getType()==DataType.Date)
				statement.setTimestamp(parameterIndex,(Timestamp)ClassUtils.cast(value,DataType.Date));
			else if(parameter.getType()==DataType.Float){
				// For Float, as for Integer below, nothing is bound at this index when the cast
				// returns null.
				Object dt=ClassUtils.cast(value,DataType.Float);
				if(dt!=null)
					statement.setDouble(parameterIndex,dt instanceof Number?((Number)dt).doubleValue():(Double)dt);
			}else if(parameter.getType()==DataType.Integer){
				// The boxed class of the cast result picks the setter: Integer, Short and Byte use
				// their own setters, and any other class is bound as a long.
				Object nv=ClassUtils.cast(value,DataType.Integer);
				if(nv!=null){
					Class type=nv.getClass();
					if(type.equals(int.class))
						statement.setInt(parameterIndex,(Integer)nv);
					else if(type.equals(Integer.class))
						statement.setInt(parameterIndex,(Integer)nv);
					else if(type.equals(short.class))
						statement.setShort(parameterIndex,(Short)nv);
					else if(type.equals(Short.class))
						statement.setShort(parameterIndex,(Short)nv);
					else if(type.equals(byte.class))
						statement.setByte(parameterIndex,(Byte)nv);
					else if(type.equals(Byte.class))
						statement.setByte(parameterIndex,(Byte)nv);
					else
						statement.setLong(parameterIndex,nv instanceof Number?((Number)nv).longValue():(Long)nv);
				}
			}else if(parameter.getType()==DataType.Binary){
				// Binary values are streamed from a byte array with its exact length.
				byte[] bv=(byte[])ClassUtils.cast(value,DataType.Binary);
				statement.setBinaryStream(parameterIndex,new ByteArrayInputStream(bv),bv.length);
			}else{
				// Any other DataType is logged, and nothing is bound at this index.
				Logger.error("Unhandled type,%s",parameter.getType().toString());
			}
		}
	}
	/**
	 * Copies an OUT value of a callable statement into parameter.setValue according to its
	 * DataType, and returns the same object, or null for a null parameter. A Date value is stored
	 * only when it is non-null and a Binary one only when the BLOB is non-empty; otherwise the
	 * previous value remains.
	 */
	protected Parameter getParameter(CallableStatement statement,int parameterIndex,Parameter parameter) throws SQLException{
		if(parameter==null)
			parameter=null;
		else{
			if(parameter.getType()==DataType.String)
				parameter.setValue(statement.getString(parameterIndex));
			else if(parameter.getType()==DataType.Date){
				Timestamp date=statement.getTimestamp(parameterIndex);
				if(date!=null)
					parameter.setValue(date);
			}else if(parameter.getType()==DataType.Float)
				parameter.setValue(statement.getDouble(parameterIndex));
			else if(parameter.getType()==DataType.Integer)
				parameter.setValue(statement.getLong(parameterIndex));
			else if(parameter.getType()==DataType.Binary){
				Blob blob=statement.getBlob(parameterIndex);
				if(blob!=null&&blob.length()>0)
					parameter.setValue(blob.getBytes(1,(int)blob.length()));
			}else if(parameter.getType()==DataType.Object){
				Object value=statement.getObject(parameterIndex);
				// When an Object OUT value is a cursor, only its first row is read, into a new
				// instance of the parameter's entity type or into an Entity, and the cursor is
				// then closed. Any other object is stored as returned.
				if(value instanceof ResultSet){
					ResultSet rs=(ResultSet)value;
					if(rs.next()){
						if(parameter.getEntityType()!=null)
							parameter.setValue(read(rs,(Object)ClassUtils.createInstance(parameter.getEntityType())));
						else
							parameter.setValue(read(rs,new Entity()));
					}
					rs.close();
				}else
					parameter.setValue(value);
			}else
				Logger.error("Unhandled type,%s",parameter.getType().toString());
		}
		return parameter;
	}
	/**
	 * Declares the SQL type of an OUT parameter before execution: String as NVARCHAR, Date as
	 * TIMESTAMP, Float as FLOAT, Integer as INTEGER and Binary as BLOB. Any other type is logged
	 * and left unregistered.
	 */
	public void registerParameter(CallableStatement statement,int parameterIndex,Parameter parameter) throws SQLException{
		if(parameter.getType()==DataType.String)
			statement.registerOutParameter(parameterIndex,Types.NVARCHAR);
		else if(parameter.getType()==DataType.Date)
			statement.registerOutParameter(parameterIndex,Types.TIMESTAMP);
		else if(parameter.getType()==DataType.Float)
			statement.registerOutParameter(parameterIndex,Types.FLOAT);
		else if(parameter.getType()==DataType.Integer)
			statement.registerOutParameter(parameterIndex,Types.INTEGER);
		else if(parameter.getType()==DataType.Binary)
			statement.registerOutParameter(parameterIndex,Types.BLOB);
		else
			Logger.error("Unhandled type,%s",parameter.getType().toString());
	}
	/**
	 * Binds a plain value according to its runtime class; first uses it for its positional
	 * parameters.
	 */
	protected void setParameter(PreparedStatement statement,int parameterIndex,Object value) throws SQLException{
		if(value==null)
			statement.setObject(parameterIndex,null);
		else{
			// Strings use setString, and any Date subclass is rebound as a Timestamp built from
			// its millisecond time. BigInteger is bound through its long value and BigDecimal
			// through its double value.
			Class type=value.getClass();
			if(type.equals(String.class)||type.equals(char.class))
				statement.setString(parameterIndex,String.valueOf(value));
			else if(Date.class.isAssignableFrom(type))
				statement.setTimestamp(parameterIndex,new Timestamp(((Date)value).getTime()));
			else if(type.equals(int.class))
				statement.setInt(parameterIndex,(int)value);
			else if(type.equals(Integer.class))
				statement.setInt(parameterIndex,(Integer)value);
			else if(type.equals(long.class))
				statement.setLong(parameterIndex,(long)value);
			else if(type.equals(Long.class))
				statement.setLong(parameterIndex,(Long)value);
			else if(type.equals(BigInteger.class))
				statement.setLong(parameterIndex,((BigInteger)value).longValue());
			else if(type.equals(boolean.class))
				statement.setBoolean(parameterIndex,(boolean)value);
			else if(type.equals(Boolean.class))
				statement.setBoolean(parameterIndex,(Boolean)value);
			else if(type.equals(byte.class))
				statement.setByte(parameterIndex,(byte)value);
			else if(type.equals(Byte.class))
				statement.setByte(parameterIndex,(Byte)value);
			else if(type.equals(short.class))
				statement.setShort(parameterIndex,(short)value);
			else if(type.equals(Short.class))
				statement.setShort(parameterIndex,(Short)value);
			else if(type.equals(double.class))
				statement.setDouble(parameterIndex,(double)value);
			else if(type.equals(Double.class))
				statement.setDouble(parameterIndex,(Double)value);
			else if(type.equals(BigDecimal.class))
				statement.setDouble(parameterIndex,((BigDecimal)value).doubleValue());
			else if(type.equals(float.class))
				statement.setFloat(parameterIndex,(float)value);
			else if(type.equals(Float.class))
				statement.setFloat(parameterIndex,(Float)value);
			else if(type.isArray()&&type.getComponentType().equals(byte.class)){
				// Byte arrays are streamed with their exact length, and a Parameter object is
				// bound through the typed overload above.
				byte[] bv=(byte[])value;
				statement.setBinaryStream(parameterIndex,new ByteArrayInputStream(bv),bv.length);
			}else if(Parameter.class.isAssignableFrom(type))
				this.setParameter(statement,parameterIndex,(Parameter)value);
			else{
				// Any other class falls back to setObject, and the class is still logged as
				// unhandled.
				statement.setObject(parameterIndex,value);
				Logger.error("Unhandled type,%s",type.toString());
			}
		}
	}
	/**
	 * Builds a select statement over every model field and every resolvable foreign field. Each
	 * model field is emitted as table."field" with an optional quoted alias, and each foreign
	 * field as the joined model's table and field, its foreign key being registered in joins under
	 * the primary model's name. The joins map is filled in place, so the caller sees the added
	 * keys. A left join follows for each entry, then the where text, if any, verbatim.
	 */
	protected String getSelectString(Model model,String where,Map<String,ForeignKey> joins){
		StringBuilder result=new StringBuilder();
		if(joins==null)
			joins=new HashMap<>();
		result.append("select\n");
		Iterator<Field> fieldIterator=model.getFields().iterator();
		while(fieldIterator.hasNext()){
			Field field=fieldIterator.next();
			result.append("\t"+model.getTableName()+'.'+"\""+field.getName()+"\""+((field.getAlias()!=null&&!field.getAlias().isEmpty())?" as \""+field.getAlias()+"\"":"")+",\n");
		}
		Iterator<ForeignField> fkFieldIterator=model.getForeignFields().iterator();
		while(fkFieldIterator.hasNext()){
			ForeignField field=fkFieldIterator.next();
			Field fkField=field.getForeignField();
			if(fkField!=null){
				result.append("\t"+fkField.getModel().getTableName()+'.'+fkField.getName()+((field.getAlias()!=null&&!field.getAlias().isEmpty())?" as \""+field.getAlias()+"\"":"")+",\n");
				ForeignKey fk=field.getForeignKey();
				// Only the first foreign key seen for a primary model name is kept, so two foreign
				// fields reaching the same model share one join.
				if(!joins.containsKey(fk.getPkModel().getName()))
					joins.put(fk.getPkModel().getName(),fk);
			}
		}
		// Removes the comma of the last select-list line but keeps its newline, so a final line
		// ending in "name", plus newline ends in "name" plus newline before from is added.
		result.delete(result.length()-2,result.length()-1);//最后面的","
		result.append("from\n");
		result.append("\t"+model.getTableName()+"\n");
		if(joins.size()>0)
			result.append(getJoinString(joins));
		if(where!=null&&!where.isEmpty()){
			result.append("where\n");
			result.append("\t"+where);
		}
		return result.toString();
	}
	/**
	 * Rewrites the brace marks in a where string and leaves the text outside them as it is. A mark
	 * without a leading colon or question mark is a field reference, optionally with a dotted
	 * foreign-key path, and becomes table."FIELD" with the name upper-cased. A :value mark is
	 * inlined as a literal formatted for the last field referenced, and a ?value mark becomes a ?
	 * placeholder plus a Parameter appended to parameters. Paths add their joins to foreignKeyMap.
	 * For example, {age}>{?18} on model table person gives person."AGE">? and one parameter named
	 * age.
	 */
	protected String parseWhere(Model model,String where,Map<String,ForeignKey> foreignKeyMap,List<Parameter> parameters)throws ModelNotFoundException{
		StringBuffer buffer=new StringBuffer();
		if(where!=null&&!where.isEmpty()){
			Matcher m=REGEXP_WHERE.matcher(where);
			// field carries over between matches, so a value mark is formatted or bound against
			// the closest field reference before it. A value mark that comes before any field
			// reference gets no formatting.
			Field field=null;
			while(m.find()){
				// Turns each backslash-brace into a plain brace and then drops the outer braces,
				// so {:'a\}b'} yields the mark :'a}b'.
				String s=m.group().replaceAll("(\\\\})","}");
				String mark=s.substring(1,s.length()-1);
				if(mark.startsWith(":")){
					String value=null;
					// Quoted values lose the prefix and both quotes, so :'x y' gives x y; unquoted
					// ones lose only the prefix, so :12 gives 12.
					if(PATTERN_WHERE_STRING.matcher(mark).matches())
						value=mark.substring(2,mark.length()-1);
					else
						value=mark.substring(1);
					if(field!=null)
						value=formatFieldValue(field,value);
					m.appendReplacement(buffer,Matcher.quoteReplacement(value));
				}else if(mark.startsWith("?")){
					String value=null;
					if(PATTERN_WHERE_STRING.matcher(mark).matches())
						value=mark.substring(2,mark.length()-1);
					else
						value=mark.substring(1);
					// Without an earlier field reference, the text after the question mark is
					// inserted as it stands and no parameter is added.
					if(field!=null){
						parameters.add(new Parameter(field.getName(),this.getFieldValue(field,value),field.getType(),field.getLength()));
						value="?";
					}
					m.appendReplacement(buffer,Matcher.quoteReplacement(value));
				}else{
					// In a field reference, the part after the last dot is the field name, and the
					// part before it is resolved by parse into a table or alias and a model. The
					// alias from the path is used when it differs from the model name; otherwise
					// the model's table name is used.
					String fn=null;
					int i=mark.lastIndexOf(".");
					fn=i>0?mark.substring(i+1):mark;
					fn=fn.trim();
					Model m2=null;
					String table=null;
					if(i>0){
						KeyValuePair<String,Model> vc=parse(mark.substring(0,i),model,foreignKeyMap);
						if(vc!=null){
							m2=vc.getValue();
							table=!vc.getKey().equalsIgnoreCase(m2.getName())?vc.getKey():m2.getTableName();
						}
					}else{
						table=model.getTableName();
						m2=model;
					}
					if(m2!=null){
						field=m2.getField(fn);
						// If the model has no such field, the mark text is kept as written,
						// without its braces.
						mark=field!=null?table+".\""+field.getName().toUpperCase()+"\"":mark;
					}
					m.appendReplacement(buffer,mark);
				}
			}
			m.appendTail(buffer);
		}
		return buffer.toString();
	}
	/**
	 * Turns a comma-separated order list into table.field direction lines, resolving dotted paths
	 * as parseWhere does. A term with more than two words, or one naming an unknown field, is
	 * skipped. The direction is desc when a second word is present and is not asc, ignoring case,
	 * and asc otherwise, so name down also sorts desc. With model table T, name desc, age gives
	 * T.name desc and T.age asc on separate lines.
	 */
	public String parseOrderBy(Model model,String orderBy,Map<String,ForeignKey> foreignKeyMap)throws ModelNotFoundException{
		StringBuilder buffer=new StringBuilder();
		if(orderBy!=null&&!orderBy.isEmpty()){
			String parts[]=orderBy.split(",");
			for(String order:parts){
				String[] fs=order.trim().split("\\s+");
				if(fs.length<1||fs.length>2){
					continue;
				}
				String fn=null;
				int i=fs[0].lastIndexOf(".");
				fn=i>0?fs[0].substring(i+1):fs[0];
				fn=fn.trim();
				Model m=null;
				String table=null;
				if(i>0){
					KeyValuePair<String,Model> vc=parse(fs[0].substring(0,i),model,foreignKeyMap);
					if(vc!=null){
						m=vc.getValue();
						table=!vc.getKey().equalsIgnoreCase(m.getName())?vc.getKey():m.getTableName();
					}
				}else{
					table=model.getTableName();
					m=model;
				}
				if(m!=null){
					Field field=m.getField(fn);
					if(field==null)
						continue;
					buffer.append(String.format("\t%s.%s %s,\n",table,field.getName(),(fs.length>=2&&fs[1].equalsIgnoreCase("asc")!=true)?"desc":"asc"));
				}

			}
			// Same trailing-comma removal as getSelectString, keeping the final newline; an empty
			// buffer is left alone.
			if(buffer.length()>0)
				buffer.delete(buffer.length()-2,buffer.length()-1);
		}
		return buffer.toString();
	}
	public abstract String parseFields(Model model,String fields,Map<String,ForeignKey> foreignKeyMap)throws ModelNotFoundException;
	/**
	 * Emits one left join line per map entry. The last dot-separated part of the key is the alias.
	 * The joined table is the primary model's for an Export key and the foreign model's otherwise.
	 */
	protected String getJoinString(Map<String,ForeignKey> foreignKeyMap){
		StringBuilder join=new StringBuilder();
		for(Map.Entry<String,ForeignKey> it:foreignKeyMap.entrySet()){
			String[] aliases=it.getKey().split("\\.");
			String aliasPmTable=aliases[aliases.length-1];
			ForeignKey fk=it.getValue();
			// 确定连接的表
			String pkTableName;
			if(fk.getType()==ForeignKey.Type.Export)
				pkTableName=fk.getPkModel().getTableName();
			else
				pkTableName=fk.getFkModel().getTableName();
			// Simple case, a one-part key equal to the table name: model product joining category
			// by category_id gives left join category on product.category_id=category.id.
			if(aliasPmTable.equalsIgnoreCase(pkTableName)&&aliases.length==1){
				join.append("\t"+"left join "+pkTableName+" on "+fk.getFkModel().getTableName()+"."+fk.getFkFieldName()+"="+fk.getPkModel().getTableName()+"."+fk.getPkFieldName()+"\n");
			}else{
				// Aliased or dotted keys put the alias after the table name and use it on the
				// joined side of the condition. The other side is named by the key's first part
				// or, for a one-part key, by the other model's table. Key cat with the same Export
				// key gives left join category cat on product.category_id=cat.id.
				String pkModelName=fk.getType()==ForeignKey.Type.Import?aliasPmTable:((aliases.length>1)?aliases[0]:fk.getFkModel().getTableName());
				String fkModelName=fk.getType()==ForeignKey.Type.Export?aliasPmTable:((aliases.length>1)?aliases[0]:fk.getPkModel().getTableName());
				join.append("\t"+"left join "+pkTableName+(!aliasPmTable.equalsIgnoreCase(pkTableName)?(" "+aliasPmTable):"")+" on "+pkModelName+"."+fk.getFkFieldName()+"="+fkModelName+"."+fk.getPkFieldName()+"\n");
			}

		}
		return join.toString();
	}
	/**
	 * Walks a dotted path from model through foreign keys and returns the last segment, as written
	 * or as resolved, together with the model reached. Each step that leaves the current model
	 * registers its foreign key in foreignKeyMap, so callers can later emit the joins with
	 * getJoinString.
	 */
	protected KeyValuePair<String,Model> parse(String expression,Model model,Map<String,ForeignKey> foreignKeyMap)throws ModelNotFoundException{
		String[] paths=expression.trim().split("\\.");
		Model nm=model;
		String table=null;
		for(int i=0;i<paths.length;i++){
			table=paths[i].trim();
			// A segment that names the current model, or whose underscore form names the starting
			// model, stays on the current model. Any other segment has to be a foreign key of the
			// current model, or a ModelNotFoundException ends the parse.
			if(!table.equalsIgnoreCase(nm.getName())&&!StringUtils.toUnderScoreCase(table).equalsIgnoreCase(model.getName())){
				ForeignKey fk=nm.getForeignKey(table);
				if(fk==null){
					throw new ModelNotFoundException(String.format("Can't find model %s in %s",table,expression));
				}else{
					if(fk.getType()==ForeignKey.Type.Export)
						nm=fk.getPkModel();
					else
						nm=fk.getFkModel();
					// Export keys lead to the primary model and other keys to the foreign model,
					// and the segment is then replaced by that model's table name.
					paths[i]=nm.getTableName();
					// A segment naming neither that table nor that model may be a role name taken
					// from the key name. If the lower-cased key name starts with fk_, the foreign
					// model's underscore name and an underscore, and the rest equals the segment,
					// the segment is kept as an alias. With a foreign model whose underscore name
					// is order, key FK_ORDER_BUYER leaves buyer, so segment buyer stays as the
					// alias.
					if(!table.equalsIgnoreCase(paths[i])&&!table.equalsIgnoreCase(nm.getName())){
						Model fkTableModel=fk.getFkModel();
						if(fkTableModel!=null){
							String funcName=fk.getFkName().toLowerCase();
							String fkTableModelName=fkTableModel.getName();
							if(!StringUtils.isNullOrEmpty(fkTableModelName)){
								String prefix="fk_"+StringUtils.toUnderScoreCase(fkTableModelName).toLowerCase()+"_";
								if(funcName.startsWith(prefix)){
									String fn=funcName.substring(prefix.length());
									if(fn.equalsIgnoreCase(table)||StringUtils.toUnderScoreCase(table).equalsIgnoreCase(fn))
										paths[i]=table;
								}
							}
						}
					}
					// Registers each alias only once. The map key is prefixed with the previous
					// segment only when that segment already ends some key in the map, so path
					// customer.address, with customer already registered, adds customer.address.
					if(!foreignKeyMap.containsKey(paths[i])){
						table=paths[i];
						String lastModelName="";
						if(i>0){
							// 仅当上一级已在连接中时才作为前缀
							for(Iterator<Map.Entry<String,ForeignKey>> it=foreignKeyMap.entrySet().iterator();it.hasNext();){
								String key=it.next().getKey();
								int ri=key.lastIndexOf(".");
								if(ri>=0)
									key=key.substring(ri+1);
								if(key.equalsIgnoreCase(paths[i-1])){
									lastModelName=paths[i-1];
									break;
								}
							}
						}
						foreignKeyMap.put(String.format("%s%s",!StringUtils.isNullOrEmpty(lastModelName)?lastModelName+".":"",table),fk);
					}
				}
			}
		}
		// When no segment leaves the model, the model itself is returned along with the last
		// segment.
		return new KeyValuePair<>(table,nm);
	}
	/**
	 * Makes a literal suit the field type. String values are quoted and Date values go through the
	 * dialect's formatDate. Integer or Float values that are not plain unsigned digits, with an
	 * optional fraction for Float, become 0, so 42 stays 42 while -5 and 1e3 become 0. Other types
	 * pass unchanged.
	 */
	protected String formatFieldValue(Field field,String value){
		if(field.getType()==DataType.String)
			value=formatString(value);
		else if(field.getType()==DataType.Date)
			value=formatDate(value);
		else if(field.getType()==DataType.Integer){
			if(!Pattern.matches("^\\d+$",value))
				value="0";
		}else if(field.getType()==DataType.Float){
			if(!Pattern.matches("^\\d+(\\.\\d+)?$",value))
				value="0";
		}
		return value;
	}
	/**
	 * Wraps the value in single quotes and doubles any quote inside, so it's becomes 'it''s'. A
	 * null value gives the text 'null'.
	 */
	protected String formatString(String value){
		return String.format("'%s'",value!=null?value.replace("'","''"):value);
	}
	/**
	 * Dialect hooks for subclasses: date literals for formatFieldValue, field-name rendering and
	 * value-to-text conversion.
	 */
	public abstract String formatDate(String value);
	public abstract String formatFieldName(String tableName,String fieldName);
	public abstract String getStringValue(Object value);
	/**
	 * Prepares a where value for binding; a null value or field gives null. A String field given
	 * an array, Collection or Map gets its JSON text. Otherwise, if the value casts to the field
	 * type and the field is encrypted, the encrypted text is returned, as UTF-8 bytes for Binary
	 * fields. In every other case the original value is returned, the cast serving only as a test.
	 */
	protected Object getFieldValue(Field field,Object value){
		if(value==null||field==null)
			value=null;
		else{
			Class clazz=value.getClass();
			if(field.getType()==DataType.String
				&&(clazz.isArray()||Collection.class.isAssignableFrom(clazz)||Map.class.isAssignableFrom(clazz)))
				value=(Object)Json.toJson(value);
			else if(ClassUtils.cast(value, field.getType()) != null && field.getEncryption() != Encryption.None){
				String result=field.getEncryption().encrypt(String.valueOf(value));
				value=result;
				if(field.getType() == DataType.Binary){
					try{
						value=result.getBytes("utf-8");
					}catch(UnsupportedEncodingException e){
						value=null;
					}
				}
			}
		}
		return value;
	}
	/**
	 * Expands the SQL text with QueryParser using the given named parameters, which may be null. A
	 * ProviderNotFoundException is printed, and the text is returned as it was passed in.
	 */
	protected String parseSqlText(String sqlText,Map<String,Object> parameters)throws ModelNotFoundException,QueryParseException,SQLException{
		QueryParser qp=new QueryParser(this,sqlText);
		try{
			sqlText=qp.parse(parameters);
		}catch(ProviderNotFoundException e){
			e.printStackTrace();
		}
		return sqlText;
	}
}
