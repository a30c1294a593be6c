/*
 * Holds one named query, with its text, type and parameter list, inside a query package and tied
 * to a provider. A query without its own provider uses its package's provider. Saving goes through
 * the package, and a query with no package is first attached to the provider's default package.
 * createXMLElement writes the query in the element form that QueryPackage.load reads back.
 */
package com.calrefen.data;

import com.calrefen.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class Query {

    /**
     * Name of the subfolder under a provider's config folder where package files are written.
     */
    public static final String DIRECTORY = "query";

    private String name;

    private Provider provider;

    private QueryPackage queryPackage;

    private QueryType type = QueryType.Text;

    private String text;

    private List<Parameter> parameters;


    public Query() {
    }

    public Query(QueryType type, String name) {
        this.name = name;
        this.type = type;
    }

    public Query(QueryType type, String name, String text) {
        this.name = name;
        this.type = type;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public Provider getProvider() {
        // A provider set directly on the query wins; otherwise the package's provider is used, and
        // the result is null when neither is set.
        return provider == null && getQueryPackage() != null ? getQueryPackage().getProvider() : provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public QueryPackage getQueryPackage() {
        return queryPackage;
    }

    public void setQueryPackage(QueryPackage queryPackage) {

        this.queryPackage = queryPackage;
    }

    public QueryType getType() {
        return type;
    }

    public void setType(QueryType type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Parameter> getParameters() {
        // The list is created on first access, so callers can always add to it, and a query with
        // no parameters writes no parameter elements.
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
        }
        return parameters;
    }

    public void addParameter(Parameter parameter) {


        this.getParameters().add(parameter);
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * 保存到Query库文件中
     */
    public void save() {
        // Without a package, the query is added to the provider's package named "", which is
        // created and registered if missing; addQuery sets queryPackage, so the save below writes
        // that package's whole file.
        if (this.queryPackage == null) {
            if (this.provider == null) {
                Logger.error("Save query failure,the provider is not set.");
                return;
            }
            QueryPackage qp = provider.getQueryPackage("");
            if (qp == null) {
                qp = new QueryPackage("");
                provider.addQueryPackage(qp);
            }
            qp.addQuery(this);
        }
        queryPackage.save();
    }


    /**
     * 创建XML元素
     *
     * @param queriesElement 查询列表Element
     * @return 当前 Element
     */
    public Element createXMLElement(Element queriesElement) {
        Element queryElement = queriesElement.addElement("query");

        queryElement.addAttribute("name", this.getName());
        queryElement.addAttribute("type", this.getType().toString());
        Element textElement = queryElement.addElement("text");
        textElement.setText(this.getText());

        // Optional attributes are written only when set: length above zero, direction only for
        // Output, and default and entity-type only when non-null, which matches what load treats
        // as absent.
        for (Parameter p : this.getParameters()) {
            Element pElement = queryElement.addElement("parameter");
            pElement.addAttribute("name", p.getName());
            pElement.addAttribute("type", p.getType().toString());
            if (p.getLength() > 0) {
                pElement.addAttribute("length", String.valueOf(p.getLength()));
            }

            if (p.getDirection() == Parameter.Direction.Output) {
                pElement.addAttribute("direction", p.getDirection().toString());
            }
            if (p.getDefaultValue() != null)
                pElement.addAttribute("default", p.getDefaultValue().toString());

            if (p.getEntityType() != null)
                pElement.addAttribute("entity-type", p.getEntityType().getName());

        }


        return queryElement;
    }
}
