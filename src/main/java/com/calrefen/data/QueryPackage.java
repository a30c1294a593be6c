/*
 * Groups named queries for one provider and stores each package as one XML file in the provider's
 * query folder. Queries sit in a case-insensitive map, so names that differ only in case replace
 * each other. save builds the document through createDocument, which asks each query to append its
 * own element. load parses such a file back, creates each query through the provider and attaches
 * it here. The package named "" is the default one and is stored as _Default_.xml.
 */
package com.calrefen.data;

import com.calrefen.Path;
import com.calrefen.log.LogLevel;
import com.calrefen.log.Logger;
import com.calrefen.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 查询包
 */
public class QueryPackage {

    /**
     * The default package has the empty name; DEFAULT_FILENAME is the file base name that package
     * is stored under.
     */
    public static final String DEFAULT = "";

    public static final String DEFAULT_FILENAME = "_Default_";

    private Provider provider;

    private Date updateTime;

    private String name;

    /**
     * Optional prefix, written as the package element's prefix attribute only when non-null.
     */
    private String prefix;

    private Map<String, Query> queries;

    public QueryPackage() {

    }

    public QueryPackage(String name) {
        this.name = name;
    }

    public QueryPackage(String name, Provider provider) {
        this.name = name;
        this.provider = provider;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix != null ? prefix : prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public Map<String, Query> getQueries() {
        if (queries == null) {
            // Keys compare without case, so "GetUser" and "getuser" reach the same query.
            queries = new CaseInsensitiveMap();
        }
        return queries;
    }

    public Query getQuery(String queryName) {

        return getQueries().get(queryName);
    }

    public void addQuery(Query query) {
        // Null queries and queries without a name are ignored; any other query is pointed back at
        // this package and replaces an existing query of the same name.
        if (query == null) {
            return;
        }
        if (StringUtils.isNullOrEmpty(query.getName())) {
            Logger.error("Query name is null.");
            return;
        }
        query.setQueryPackage(this);
        getQueries().put(query.getName(), query);
    }


    public Date getUpdateTime() {
        // An unset time reads as the epoch instead of null.
        return updateTime == null ? new Date(0) : updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 保存QueryPackage库文件
     */
    public void save() {

        String packageName = getName();
        // Null, empty or "" names all map to the default base name; for example, the default
        // package of a provider named main goes to <config>/main/query/_Default_.xml. The provider
        // must be set, because its name is part of the path.
        if (StringUtils.isNullOrEmpty(packageName) || DEFAULT.equalsIgnoreCase(packageName)) {
            packageName = DEFAULT_FILENAME;
        }
        File f = new File(Database.getConfigPath() + File.separator + provider.getName() + File.separator + Query.DIRECTORY + File.separator + packageName + ".xml");
        // Missing provider and query folders are created so the writer can open the file.
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        try {
            // I/O errors are printed, not rethrown; the success message is logged only after the
            // writer has closed.
            XMLWriter writer = new XMLWriter(new FileOutputStream(f), format);
            writer.write(createDocument());
            writer.close();

            Logger.info("QueryPackage %s save at %s success!", this.getName(), f.getPath());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 创建QueryPackege文档
     *
     * @return {@link Document}
     */
    private Document createDocument() {
        // The root element is package with optional name and prefix attributes, followed by each
        // query's element; an exception while building is logged at debug level and the partly
        // built document is returned.
        Document document = null;
        try {
            document = DocumentHelper.createDocument();

            document.setXMLEncoding("UTF-8");

            Element packageElement = document.addElement("package");
            if (!StringUtils.isNullOrEmpty(this.getName())) {
                packageElement.addAttribute("name", this.getName());
            }
            if (this.getPrefix() != null) {
                packageElement.addAttribute("prefix", this.getPrefix());
            }
            if (queries != null) {
                for (Map.Entry<String, Query> entry : queries.entrySet()) {
                    Query query = entry.getValue();
                    query.createXMLElement(packageElement);
                }
            }

        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }
        return document;
    }


    public static QueryPackage load(File queryFile, Provider provider) {
        QueryPackage qp = null;
        SAXReader reader = new SAXReader();
        try {
            Document doc = reader.read(queryFile);
            Element package_node = doc.getRootElement();
            // A missing name attribute is taken from the file: if Path.getFileName gives _Default_
            // in any case the package is the default "", and any other file keeps its full file
            // name as the package name.
            String packageName = package_node.attributeValue("name");
            if (StringUtils.isNullOrEmpty(packageName)) {
                String defaultFileName = Path.getFileName(queryFile.getName(), false);
                if (DEFAULT_FILENAME.equalsIgnoreCase(defaultFileName)) {
                    packageName = "";
                } else {
                    packageName = queryFile.getName();
                }
            }
            qp = new QueryPackage(packageName, provider);
            Attribute prefixAttribute = package_node.attribute("prefix");
            if (prefixAttribute != null) {
                qp.setPrefix(prefixAttribute.getValue());
            }
            List<Element> queries = (List<Element>) package_node.selectNodes("query");
            for (Element e : queries) {
                String queryName = e.attributeValue("name");
                String queryType = e.attributeValue("type");

                // Queries without a type attribute default to Text; otherwise the attribute goes
                // through QueryType.toQueryType.
                QueryType type = QueryType.Text;

                if (!StringUtils.isNullOrEmpty(queryType)) {
                    type = QueryType.toQueryType(queryType);
                }

                // Text comes from a text child when present, otherwise from the query element's
                // own text; blank text skips the query and logs an error.
                String queryText = null;
                Node queryTextNode = e.selectSingleNode("text");
                if (queryTextNode == null) {
                    queryText = e.getText();
                } else {
                    queryText = queryTextNode.getText();
                }
                if (StringUtils.isBlankString(queryText)) {
                    Logger.error("Can't find query text for %s in packaged %s", queryName, packageName);
                    continue;
                }
                // The provider decides which concrete Query is created; addQuery at the end of the
                // loop attaches it to this package.
                Query query = provider.createQuery(type, queryName, queryText);
                // parameters are only read when the query text is in its own <text> element
                if (queryTextNode != null) {
                    List<Element> parameterNodes = (List<Element>) e.selectNodes("parameter");
                    for (Element pE : parameterNodes) {
                        String paramName = pE.attributeValue("name");
                        if (StringUtils.isNullOrEmpty(paramName)) {
                            continue;
                        }
                        String length = pE.attributeValue("length");
                        String paramType = pE.attributeValue("type");
                        String direction = pE.attributeValue("direction");
                        String entityType = pE.attributeValue("entity-type");
                        String defaultValue = pE.attributeValue("default");

                        Parameter parameter = new Parameter();
                        parameter.setName(paramName);
                        if (!StringUtils.isNullOrEmpty(length)) {
                            // Length must parse as an integer; a NumberFormatException reaches the
                            // outer catch and makes the whole load return null.
                            parameter.setLength(Integer.valueOf(length));
                        }
                        if (!StringUtils.isNullOrEmpty(paramType)) {
                            parameter.setType(DataType.toType(paramType));
                        }

                        if (!StringUtils.isNullOrEmpty(direction)) {
                            // Only "output" in any case changes the direction, which matches the
                            // Output value createXMLElement writes; any other value leaves the
                            // parameter's default direction.
                            if ("output".equalsIgnoreCase(direction))
                                parameter.setDirection(Parameter.Direction.Output);
                        }
                        if (!StringUtils.isNullOrEmpty(entityType)) {
                            try {
                                // An unknown class name is printed, and the parameter is kept
                                // without an entity type.
                                parameter.setEntityType(Class.forName(entityType));
                            } catch (ClassNotFoundException ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (!StringUtils.isNullOrEmpty(defaultValue)) {
                            parameter.setDefaultValue(defaultValue);
                        }
                        query.getParameters().add(parameter);
                    }
                }
                qp.addQuery(query);
            }

            Logger.write(LogLevel.Info, String.format("Load query package %s from %s success", qp.getName(), queryFile.getPath()));
        } catch (Exception e) {
            // Any read or parse failure prints its trace and yields null instead of a partly
            // loaded package.
            e.printStackTrace();
            qp = null;
        }

        return (qp);
    }
}
