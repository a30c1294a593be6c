/*
 * Translates a template query into SQL text plus a list of bound parameters. Characters are read
 * one at a time, and each brace construct pushes a context onto a stack: {#Model as alias}
 * registers a model and emits its table name, {field} emits a column, {$var} inserts a variable's
 * value, {=$var} inserts a formatted literal, {?...} emits a "?" and records a Parameter, and
 * {if(...)}, {else if(...)}, {else} and {end} build a conditional block. Ending a context resolves
 * its text and appends the result to the context below it, so output accumulates in the root text
 * context. A model must be declared before fields that use it, and a placeholder or assignment
 * takes its type from the most recently resolved field.
 */
package com.calrefen.data;

import com.calrefen.code.Context;
import com.calrefen.code.Expression;
import com.calrefen.code.contexts.SelectContext;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.StringUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * Being a Context itself, the parser stores the variables given to parse through setVariables and
 * reads them back in parseVariable through getVariable; the stack, parameter list and model map
 * are rebuilt at the start of each parse call.
 */
public class QueryParser extends com.calrefen.code.Context {
	/**
	 * 模型模式
	 */
	private static final Pattern PATTERN_MODEL = Pattern.compile(
			"(\\w+)(\\s+as\\s+(\\w+))?", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	/**
	 * 上下文堆栈
	 */
	private Stack<Context> contextStack;
	/**
	 * 当前上下文
	 */
	Context currentContext;
	/**
	 * 数据提供器
	 */
	private Provider provider;
	/**
	 * 当前解析的字
	 */
	private char curChar;
	/**
	 * 前一个字
	 */
	private char prevChar;
	/**
	 * 查询文本
	 */
	private String queryText;
	/**
	 * 输入流
	 */
	private Reader reader;
	/**
	 * 查询参数
	 */
	private List<Parameter> parameters;
	/**
	 * 模型列表
	 */
	private Map<String, QueryModel> models;
	/**
	 * 临时变量
	 */
	String temp = null;
	/**
	 * 当前字段
	 */
	private Field field;

	/**
	 * 创建查询解析器实例
	 * @param provider 数据提供器
	 * @param queryText 查询文本
	 */
	public QueryParser(Provider provider, String queryText) {
		// Only stores the inputs; nothing is read until parse, which is where a missing provider
		// is reported.
		this.provider = provider;
		this.queryText = queryText;
	}

	/**
	 * 解析
	 * 
	 * @param variables
	 *            变量列表
	 */
	public String parse(Map<String, Object> variables) throws QueryParseException, SQLException, ProviderNotFoundException {
		if(provider == null)
			throw new ProviderNotFoundException("Provider is not specified");
		this.setVariables(variables); // 设置上下文变量
		// New collections on each call, so getParameters reflects only the most recent parse.
		parameters = new ArrayList<Parameter>();
		models = new CaseInsensitiveMap<>();
		contextStack = new Stack<Context>();
		// The root Text context collects the final SQL; the size check after the loop requires it
		// to be the only context left.
		contextStack.add(new Context(Token.Text));
		reader = new StringReader(queryText);
		try {
			// readUntilNonWhite has already consumed the next non-blank character while gathering
			// a whitespace run; pending makes the loop dispatch that character instead of reading
			// a new one, so in "a  {b}" the '{' after the spaces still opens a context.
			boolean pending = false; // 为true时重新处理当前字,不再读取
			while(pending || read()) {
				pending = false;
				// Re-read from the stack on every character because endContext and direct pushes
				// change the top.
				currentContext = contextStack.peek();
				switch(curChar) {
				case '{':
					beginContext();
					break;
				case '}':
					// After "{if(cond)" the closing ')' leaves the Select on top, so this '}'
					// opens the Text context for the branch body rather than closing anything.
					if(currentContext.getToken() == Token.Select) {
						addContext(new Context(Token.Text));
					}
					else {
						// Captured before endContext, which replaces currentContext with the
						// parent.
						boolean variableEnded = currentContext.getToken() == Token.Variable;
						// The popped context's own text is the instruction, e.g. "end"; a field
						// context has already appended its resolved column to the parent, so only
						// the keyword checks below use this text.
						String instruction = endContext().toString();
						if(!StringUtils.isNullOrEmpty(instruction)) {
							// {end}
							if(instruction.matches("\\s*end\\s*")) {
								// 结束IF代码块
								Context context = endContext();
								// {end} first closes the branch body; when that was a Text body,
								// the Select beneath it is closed too, appending the Select's text
								// to its parent.
								if(context.getToken() == Token.Text) {
									endContext();
								}
							}
							// {else}
							else if(instruction.matches("\\s*else\\s*")) {
								// {else} closes the previous branch body, then adds a final option
								// whose single element is true exactly when no earlier option was
								// selected (index below zero), and opens a Text body for it.
								endContext();
								if(contextStack.peek().getToken() == Token.Text) {
									endContext();
								}
								if(contextStack.peek().getToken() == Token.Select) {
									SelectContext select = (SelectContext) contextStack.peek();
									// 最后一个分支
									Expression option = new Expression();
									option.addElement(select.getSelectedIndex() < 0); // 判断是否前面都不符合
									select.addOption(option);
									addContext(new Context(Token.Text));
								}
							}
						}
						// One '}' can close two levels. Here currentContext is already the parent,
						// so after "{?{value=$userName}" closes the variable, the enclosing key
						// list closes too and the next '}' closes the {? itself; with "{?$userId}"
						// the variable and the {? both close on one brace.
						if(currentContext.getToken() == Token.Variable
							|| currentContext.getToken() == Token.Parameter
							|| currentContext.getToken() == Token.Assignment
							|| variableEnded && currentContext.getToken() == Token.PrepareParameter) {
							endContext();
						}
					}
					break;
				case '"':
				case '\'':
					// Root text keeps the quotes; other contexts keep only the content, and
					// because quoted text bypasses whitespace handling, blanks inside it are
					// preserved.
					String str = readString(curChar);
					currentContext.append(str);
					break;
				case '\r':
				case '\n':
				case '\t':
				case ' ':
					// A blank ends a bare variable name, so "$userId and" emits the value; the
					// blank itself is not copied.
					if(currentContext.getToken() == Token.Variable) { //变量上下文完成
						endContext();
					}
					else if(currentContext.getToken() == Token.Expression) { // 表达示
						// Inside a condition a blank completes one token: "(1 +1) == 2" yields an
						// inner expression with elements 1 and +1, then == and 2.
						String text = currentContext.toString();
						if(text != null && text.length() > 0) {
							((Expression) currentContext).addElement(text);
							currentContext.clear();
						}
					}
					else {
						StringBuffer buffer = new StringBuffer();
						buffer.append(curChar);
						char first = readUntilNonWhite(buffer);
						// A whitespace run is kept in root text, and elsewhere only when something
						// precedes it and the next character is not '}'; so "{ name = UserName }"
						// yields key "name " and value "UserName".
						if(currentContext.getToken() == Token.Text || currentContext.length() > 0 && first != '}') {
							currentContext.append(buffer.toString());
						}
						// Zero means the input ended during the run, so there is no character to
						// reprocess.
						if(first != 0)
							pending = true;
					}
					break;
				case '=':
					// In a key list '=' ends the key: the text so far is parked in temp and the
					// context is cleared to collect the value; elsewhere '=' is ordinary text,
					// which is how "==" reaches a condition.
					if(currentContext.getToken() == Token.Parameter) {
						temp = currentContext.toString();
						currentContext.clear();
					}
					else {
						currentContext.append(curChar);
					}
					break;
				case '$':
					// A '$' outside braces starts a variable ending at a blank, ')' or '}'; it is
					// pushed directly, so no parent link is set.
					contextStack.push(new Context(Token.Variable));
					break;
				case '(': //表达示开始
					if(currentContext.getToken() == Token.Context) {
						// "{if(" swaps the context holding "if" for a Select and opens its first
						// condition, leaving Select then Expression on the stack.
						if(currentContext.toString().matches("\\s*if\\s*")) {
							SelectContext select = new SelectContext();
							select.setToken(Token.Select);
							contextStack.pop();
							contextStack.push(select);
							Expression option = new Expression();
							option.setToken(Token.Expression);
							addContext(option);
							currentContext = option;
						}
						else if(currentContext.toString().matches("\\s*else\\s+if\\s*")) {
							// 关闭前一个条件块Expression
							endContext();
							if(contextStack.peek().getToken() == Token.Text) {
								endContext();
							}
							if(contextStack.peek().getToken() == Token.Select) {
								// 准备下一个块
								Expression option = new Expression();
								option.setToken(Token.Expression);
								addContext(option);
								currentContext = option;
							}
						}
					}
					else if(contextStack.peek().getToken() == Token.Expression) {
						// A '(' inside a condition opens a sub-expression, later added to it as
						// one element.
						Expression operator = new Expression();
						operator.setToken(Token.Expression);
						addContext(operator);
						currentContext = operator;
					}
					else {
						currentContext.append(curChar);
					}
					break;
				case ')':
					// The variable is closed first so its value lands in the expression before the
					// expression is finished, as in "if($userId)".
					if(currentContext.getToken() == Token.Variable) {
						endContext();
						currentContext = contextStack.peek();
					}
					if(currentContext.getToken() == Token.Expression) {
						String text = currentContext.toString();
						if(text != null && text.length() > 0) {
							((Expression) currentContext).addElement(text);
							currentContext.clear();
						}
						// Flushing the last token and then closing attaches the expression to its
						// Select as an option or to its parent expression as an element.
						endContext();
						currentContext = contextStack.peek();
					}
					else {
						currentContext.append(curChar);
					}
					break;
				case ',': //参数属性分隔符
					if(currentContext.getToken() == Token.Parameter) {
						// Commas separate key=value pairs: in "name = User, direction = Output"
						// the name is applied here before direction is read.
						setParameter();
						currentContext.clear();
					}
					else {
						currentContext.append(curChar);
					}
					break;
				default:
					currentContext.append(curChar);
					break;
				}
			}
		}
		catch(IOException ex) {
			ex.printStackTrace();
		}
		// Any unclosed brace, branch or parenthesis leaves extra contexts, e.g. "{if(x)} a"
		// without {end}, and is reported instead of returning partial SQL.
		if(contextStack.size() != 1) {
			throw new QueryParseException("Incorrect context was found.");
		}
		Context root = contextStack.pop();
		return root.toString();
	}

	/**
	 * 开始上下文
	 * 
	 * @throws QueryParseException
	 * @throws SQLException 
	 */
	private void beginContext() throws QueryParseException, SQLException {
		// Blanks after '{' are skipped and discarded; the first other character picks the context
		// kind, and the markers #, ?, $ and = are not kept in its text.
		char first = readUntilNonWhite(null);
		if(first != 0) {
			Context context = null;
			switch(first) {
			case '#':
				context = new Context(Token.Model);
				break;
			case '?':
				ParameterContext pc = new ParameterContext(Token.PrepareParameter);
				context = pc;
				break;
			case '$':
				context = new Context(Token.Variable);
				break;
			case '=':
				context = new Context(Token.Assignment);
				break;
			default:
				// A plain name directly inside {? is a key=value list such as {?{name=UserName}};
				// anywhere else it is a field or a keyword like if, else or end.
				if(contextStack.peek().getToken() == Token.PrepareParameter) {
					ParameterContext pc2 = new ParameterContext(Token.Parameter);
					context = pc2;
				}
				else {
					context = new Context(Token.Context);
				}
				context.append(curChar); //追加到上下文
				break;
			}
			addContext(context); //添加上下文
			// When the first character found is the '}' itself, as in "{ }", the main loop never
			// sees it, so the context is ended here.
			if(curChar == '}') {
				endContext();
			}
		}
	}

	/**
	 * 添加上下文
	 * 
	 * @param child
	 *            子上下文
	 */
	private Context addContext(Context child) {
		// Linking the child to the current top gives it a parent; contexts pushed directly with
		// push skip this link.
		if(contextStack.size() > 0) {
			Context parent = contextStack.peek();
			child.setParentContext(parent);
		}
		contextStack.push(child);
		return child;
	}

	/**
	 * 结束上下文
	 * 
	 * @throws QueryParseException
	 * @throws SQLException 
	 */
	private Context endContext() throws QueryParseException, SQLException {
		// A null raw means nothing is appended to the parent.
		String raw = null; //追加到上一级上下文的文本
		Context context = contextStack.peek();
		// 得到解析文本
		{
			if(context.getToken() == Token.Context) {
				// Resolving a field also sets this.field, which later {= and {? contexts use for
				// typing.
				raw = parseField(context.toString());
			}
			else if(context.getToken() == Token.Model) {
				raw = parseModel(context.toString());
			}
			else if(context.getToken() == Token.Variable) {
				raw = parseVariable(context.toString());
			}
			else if(context.getToken() == Token.Assignment) {
				// 字段的参数化
				String value = context.toString();
				// With "{type} = {=$userType}" the value is formatted by the provider using the
				// type column's field; with no resolved field it is formatted as a string.
				if(field != null)
					raw = provider.formatFieldValue(field, value);
				else
					raw = provider.formatString(value);
			}
			else if(context.getToken() == Token.PrepareParameter) {
				if(context instanceof ParameterContext) {
					Parameter parameter = ((ParameterContext)context).parameter;
					// Without a nested key list the context text becomes the value; after a
					// non-string field the provider converts it to that field's type, otherwise it
					// stays a String.
					if(parameter == null) {
						parameter = new Parameter();
						// 默认值通过{?默认值}设置
						DataType pt = DataType.String;
						Object value = context.toString();
						if(field != null && field.getType() != DataType.String) {
							//根据字段类型确定
							pt = field.getType();
							value = provider.getFieldValue(field, value);
						}
						parameter = new Parameter(null, value, pt);
					}
					
					// Recorded only when this context reports itself enabled; "?" is returned
					// either way and is appended only if the parent is enabled.
					if(context.isEnable())
						parameters.add(parameter);
					raw = "?";
				}
				else {
					raw = "?";
				}
			}
			else if(context.getToken() == Token.Parameter) {
				// Applies the final pair, which has no trailing comma, then hands the parameter to
				// the {? context directly below, which emits "?" when its own '}' arrives; this
				// context adds no text.
				setParameter();
				Parameter parameter = ((ParameterContext)context).getParameter();
				if(parameter != null) {
					Context preContext = contextStack.get(contextStack.size() - 2);
					if(preContext.getToken() == Token.PrepareParameter) {
						((ParameterContext)preContext).setParameter(parameter);
					}
				}
			}
			else if(context.getToken() == Token.Expression) {
				Expression expression = (Expression)context;
				Context preContext = contextStack.get(contextStack.size() - 2);
				// A condition becomes a Select option or an element of its enclosing expression;
				// an expression in neither position falls back to its text.
				if(preContext instanceof SelectContext) {
					((SelectContext)preContext).addOption(expression);
				}
				else if (preContext instanceof Expression) {
					((Expression)preContext).addElement(expression);
				}
				else {
					raw = context.toString();
				}
			}
			else {
				raw = context.toString();
			}
		}
		// Popping first makes the parent current; its enabled flag decides whether the resolved
		// text is written, and null or empty results write nothing.
		contextStack.pop();
		currentContext = contextStack.peek();
		if(currentContext.isEnable() && !StringUtils.isNullOrEmpty(raw)) {
			currentContext.append(raw);
		}
		return context;
	}

	/**
	 * 设置参数
	 */
	private void setParameter() {
		// Works on the stack top, which must be a ParameterContext; the key comes from temp, set
		// by the last '='. A blank key or empty value leaves the parameter unchanged, and keys
		// match case-sensitively.
		ParameterContext context = (ParameterContext) contextStack.peek();
		String value = context.toString();
		if(!(StringUtils.isBlankString(temp) || StringUtils.isNullOrEmpty(value))) {
			temp = temp.trim();
			if("value".equals(temp)) {
				context.getParameter().setValue(value);
			}
			else if("name".equals(temp)) {
				context.getParameter().setName(value);
			}
			else if("defaultValue".equals(temp)) {
				context.getParameter().setDefaultValue(value);
			}
			else if("type".equals(temp)) {
				context.getParameter().setType(DataType.toType(value));
			}
			else if("direction".equals(temp)) {
				// Any value other than output, ignoring case, gives Input.
				context.getParameter().setDirection(
					"output".equalsIgnoreCase(value) ?
					Parameter.Direction.Output : Parameter.Direction.Input);
			}
			else if("entityType".equals(temp)) {
				Class<?> entityType = null;
				try {
					// Needs a fully qualified class name; when it cannot be loaded the entity type
					// is left as it was.
					entityType = Class.forName(value);
				}
				catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if(entityType != null)
					context.getParameter().setEntityType(entityType);
			}
		}
	}

	/**
	 * 读取一个字
	 * 
	 * @return 读取成功返回true,已结束返回false
	 */
	private boolean read() {
		// End of input and a read failure both return false, since value stays -1.
		int value = -1;
		
		try {
			value = reader.read();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		if(value == -1) { //结束
			return false;
		}
		// prevChar lets readString recognise a quote preceded by a backslash.
		prevChar = curChar;
		curChar = (char) value;
		return true;
	}

	/**
	 * 解析变量
	 * 
	 * @param name
	 *            变量名
	 * @return 返回字符串
	 * @throws QueryParseException
	 */
	private String parseVariable(String name) throws QueryParseException {
		Object value = null; //当前对象
		if(StringUtils.isNullOrEmpty(name)) {
			throw new QueryParseException("Can't found the variable name,Failed to parse the query.");
		}
		// A dotted name walks properties: "user.name" looks up variable user, then reads name from
		// it via ClassUtils; a null at any step yields null, which emits nothing.
		String[] paths = name.split("\\.");	//变量查找路径
		value = getVariable(paths[0]);
		// 提取
		if(value != null && paths.length > 1) {
			for(int i = 1; i < paths.length; i++) {
				value = ClassUtils.getValue(value, paths[i]);
				if(value == null)
					break;
			}
		}
		// A Parameter held in a variable contributes its value rather than the object.
		if(value instanceof Parameter) {
			value = ((Parameter)value).getValue();
		}
		return value != null ? value.toString() : null;
	}

	/**
	 * 解析模型
	 * 
	 * @param name
	 *            查询的字段,模型或实体关联模型
	 * @return 解析成功返回表名,否则返回原文本
	 * @throws QueryParseException 
	 * @throws SQLException 
	 */
	private String parseModel(String name) throws QueryParseException, SQLException {
		String sql = name;
		if(StringUtils.isNullOrEmpty(name)) {
			throw new QueryParseException("Can't found the model name,Failed to parse the query.");
		}
		// For "User as U" group 1 is User and group 3 is U; without "as" group 3 is null and the
		// model is keyed by its own name. The map ignores case, so a later "u.Name" also finds
		// alias U.
		Matcher matcher = PATTERN_MODEL.matcher(name);
		if(matcher.find()) {
			String modelName = matcher.group(1);
			Model model = provider.getModel(modelName);
			// An unknown model name leaves the brace text unchanged in the output.
			if(model != null) { //字段属于当前模型
				String alias = null;
				if(matcher.groupCount() > 1) {
					alias = matcher.group(3);
				}
				QueryModel qm = new QueryModel(alias, model);
				models.put(StringUtils.isNullOrEmpty(alias) ? model.getName() : alias, qm);
				sql = provider.getTableName(model.getName(), alias);
			}
		}
		return sql;
	}

	/**
	 * 读取不为空的字符
	 * 
	 * @param buffer
	 *            将读取到的空白字符添加到缓冲区,为null时不添加
	 * @return 如果返回值是0表示没有找到非空字符,否则将返回非空白字符,换行符,制表符,回车符和空格为空白字符
	 */
	private char readUntilNonWhite(StringBuffer buffer) {
		// Only tab, CR, LF and space count as blank; the returned character also stays in curChar,
		// which callers re-dispatch or inspect.
		while(read()) {
			if(curChar != '\t' && curChar != '\r' && curChar != '\n' && curChar != ' ') {
				return curChar;
			}
			if(buffer != null) {
				buffer.append(curChar);
			}
		}
		return 0;
	}

	/**
	 * 读取字母数值
	 * 
	 * @return 返回字符串
	 */
	private String readAlphanumeric() {
		//只读取字母、数字和下划线
		StringBuffer str = new StringBuffer();
		// Stops at the first character outside A-Z, a-z, 0-9 and underscore; that character is
		// already consumed and left in curChar.
		while(read()) {
			if(!((curChar >= 'A' && curChar <= 'Z')		//大写
				|| (curChar >= 'a' && curChar <= 'z')	//小写
				|| (curChar >= '0' && curChar <= '9')	//数字
				|| curChar == '_')) {
				break;
			}
			str.append(curChar);
		}
		return str.toString();
	}

	/**
	 * 读取直到相同字符断开
	 * 
	 * @param ch
	 *            结束字符
	 * @return 返回字符串
	 */
	private String readToChar(char ch) {
		// Returns the text before the next ch and consumes ch; returns null if the input ends
		// first, distinct from an empty result when ch comes immediately.
		StringBuilder builder = new StringBuilder();
		while(read()) {
			if(curChar == ch) {
				return builder.toString();
			}
			builder.append(curChar);
		}
		return null;
	}

	/**
	 * 读取字符串，以"或'开始
	 * @param start 字符串开始符(',")
	 * @return 返回字符串,文本上下文中包括前后引号,字符串未结束时返回null
	 * @throws IOException
	 */
	private String readString(char start) throws IOException {
		// Ends at the next matching quote not directly preceded by a backslash; the backslash is
		// kept, so 'it\'s' gives it\'s. Returns null when the input ends first.
		StringBuilder builder = new StringBuilder();
		if(currentContext.getToken() == Token.Text)
			builder.append(start);
		while(read()) {
			if(prevChar != '\\' && curChar == start) { //字符串结束
				if(currentContext.getToken() == Token.Text)
					builder.append(start);
				return builder.toString();
			}
			builder.append(curChar);
		}
		return null;
	}

	/**
	 * 解析字段名称
	 * 
	 * @param fieldName
	 *            字段名
	 * @return 解析成功后返回字段名
	 */
	private String parseField(String fieldName) {
		// With no declared model the result is null and nothing is emitted, which is also how
		// keywords such as end or else drop out of the output.
		String sql = null;
		this.field = null;
		if(models.size() > 0) { //指定了模型
			String[] paths = fieldName.split("\\.");
			// Qualified names resolve left to right: the first segment must be a declared model or
			// alias, and each middle segment is followed through the current model's foreign keys.
			if(paths.length > 1) {
				String alias = null;
				QueryModel qm = null;
				for(int i = 0; i < paths.length - 1; i++) {
					if(i == 0) {
						qm = models.get(paths[0]);
						if(qm != null) {
							alias = qm.getAlias();
						}
					}
					else {
						Map<String, ForeignKey> fks = qm.getModel().getForeignKeys();
						if(fks == null || fks.size() == 0) {
							return sql;
						}
						QueryModel previous = qm;
						boolean found = false;
						qm = models.get(paths[i]); //已经在Model中指定
						for(Map.Entry<String, ForeignKey> entry : fks.entrySet()) { //遍历外键
							ForeignKey foreignKey = entry.getValue();
							// An import key leads to its foreign-key model, any other to its
							// primary-key model; a segment naming that model registers it without
							// alias, while an alias already registered for it is used as the
							// prefix.
							Model model = foreignKey.getType() == ForeignKey.Type.Import ? foreignKey.getFkModel() : foreignKey.getPkModel();
							if(model == null) {
								continue;
							}
							if(model.getName().equalsIgnoreCase(paths[i])) {
								qm = new QueryModel(null, model);
								models.put(model.getName(), qm); //主动添加到Model,避免多次副本查找
								alias = null;
								found = true;
								break;
							}
							if(qm != null && qm.getModel() == model) {
								alias = paths[i];
								found = true;
								break;
							}
						}
						// An unmatched middle segment keeps the previous model, so the final field
						// is looked up there.
						if(!found) {
							qm = previous; //没有找到关联模型时沿用上一个模型
						}
					}
					if(qm == null) {
						return sql;
					}
					Field field = qm.getModel().getField(paths[paths.length - 1]);
					// The column is returned only at the segment before the field name; with
					// {#User as User}, "User.UserName" returns formatFieldName("User", "UserName")
					// at i = 0.
					if(field != null && i == paths.length - 2) {
						this.field = field;
						return provider.formatFieldName(StringUtils.isNullOrEmpty(alias)
								? provider.getTableName(qm.getModel().getName(), null) : alias,
							field.getName());
					}
				}
			}
			else {
				QueryModel qm = null;
				Field field = null;
				// An unqualified name uses the first model in map order that has such a field,
				// prefixed by its alias or, lacking one, its table name.
				for(Map.Entry<String, QueryModel> entry : models.entrySet()) {
					qm = entry.getValue();
					field = qm.getModel().getField(fieldName);
					if(field != null) {
						break;
					}
					qm = null;
				}
				if(qm != null) {
					this.field = field;
					String alias = StringUtils.isNullOrEmpty(qm.getAlias())
							? provider.getTableName(qm.getModel().getName(), null) : qm.getAlias();
					sql = provider.formatFieldName(alias, field.getName());
				}
			}
		}
		return sql;
	}

	/**
	 * 获取查询参数
	 * 
	 * @return 返回查询参数
	 */
	public List<Parameter> getParameters() {
		// Parameters appear in the order their {? contexts closed, matching the order of the "?"
		// marks; null before the first parse.
		return parameters;
	}

	/**
	 * 查询模型
	 */
	public class QueryModel {
		/**
		 * 模型别名
		 */
		private String alias;
		/**
		 * 模型
		 */
		private Model model;

		/**
		 * 创建查询模型实例
		 */
		public QueryModel() {
		}

		/**
		 * 创建查询模型实例
		 * 
		 * @param alias
		 *            模型别名
		 * @param model
		 *            模型
		 */
		public QueryModel(String alias, Model model) {
			this.alias = alias;
			this.model = model;
		}

		/**
		 * 获取模型别名
		 * 
		 * @return 模型别名
		 */
		public String getAlias() {
			return alias;
		}

		/**
		 * 设置模型别名
		 * 
		 * @param alias
		 *            模型别名
		 */
		public void setAlias(String alias) {
			this.alias = alias;
		}

		/**
		 * 获取模型
		 * 
		 * @return 模型
		 */
		public Model getModel() {
			return model;
		}

		/**
		 * 设置模型
		 * 
		 * @param model
		 *            模型
		 */
		public void setModel(Model model) {
			this.model = model;
		}
	}

	/**
	 * 参数上下文
	 */
	public class ParameterContext extends Context {
		/**
		 * 参数
		 */
		private Parameter parameter;
		/**
		 * 创建上下文
		 * @param token 标记
		 */
		public ParameterContext(Token token) {
			super(token);
		}
		/**
		 * 获取参数
		 * 
		 * @return 返回参数
		 */
		public Parameter getParameter() {
			// Created on first access so setParameter can assign properties immediately;
			// endContext reads the field directly and treats null as no key list.
			if(parameter == null) {
				parameter = new Parameter();
			}
			return parameter;
		}
		/**
		 * 设置参数
		 * @param parameter 参数
		 */
		public void setParameter(Parameter parameter) {
			this.parameter = parameter;
		}
	}

	/**
	 * 查询上下文中使用令牌
	 */
	public enum Token implements com.calrefen.code.Token {
		/**
		 * 文本
		 */
		Text,
		/**
		 * 上下文
		 */
		Context,
		/**
		 * 模型
		 */
		Model,
		/**
		 * 变量
		 */
		Variable,
		/**
		 * 赋值运算符
		 */
		Assignment,
		/**
		 * 准备参数
		 */
		PrepareParameter,
		/**
		 * 参数
		 */
		Parameter,
		/**
		 * 条件结构
		 */
		Select,
		/**
		 * 表达示
		 */
		Expression
	}

	/**
	 * 测试
	 * 
	 * @throws ProviderNotFoundException
	 * @throws SQLException 
	 * @throws QueryParseException 
	 */
	public static void main(String[] args) throws QueryParseException, SQLException, ProviderNotFoundException {
		// Combines an aliased model, a qualified field, a placeholder with a key list, an
		// assignment and a conditional chain; only this first parser is run.
		QueryParser parser = new QueryParser(Database.getDefaultProvider(),
		"select * from {#User as User} where {User.UserName}={?{value=$userName}} and {type} = {=$userType}\n" +
				"{if($userId)} \t\tand {userId}={?$userId}\n" +
				"{else if((1 +1) == 2) } \t\tand {userId} = 2 \n" +
				"{else} \t\tand {userId} is null \n" +
				"{end}");
		QueryParser parser2 = new QueryParser(Database.getDefaultProvider(),
			"PKG_MISHU_USER.USER_LOGIN(\t {?{ name = UserName }}\t\t\t" +
				",{?{ name = Password }}\t\t\t" +
				",{?{ name = IPAddress }}\t\t\t" +
				",{?{ name = User, entityType = com.calrefen.mishu.entities.User, direction = Output,type = object }}\t\t\t" +
				"{$UserName}\t\t" +
				")");
		QueryParser parser3 = new QueryParser(Database.getDefaultProvider(),
			" SELECT \n" +
				"\t\t\t\tLS_PRODUCT.PRODUCTID \t\t\tAS \"ticketId\",\n" +
				"\t\t\t\tPRODUCT_PRICE.PRICE     \t\tAS \"priceVip\",\n" +
				"\t\t\t\tLS_TICKET.LIMIT_TOTAL_AMOUNT  \tAS \"totalLimit\",\n" +
				"\t\t\t\tLS_TICKET.LIMIT_DAY_AMOUNT    \tAS \"dayLimit\"\n" +
				"\t\t\tFROM \n" +
				"\t\t\t\tLS_PRODUCT\n" +
				"\t\t\t\tLEFT JOIN LS_TICKET ON LS_PRODUCT.PRODUCTID = LS_TICKET.TICKETID\n" +
				"\t\t\t\tLEFT JOIN\n" +
				"\t\t\t\t(\n" +
				"\t\t\t\t  SELECT\n" +
				"\t\t\t\t  \t*\n" +
				"\t\t\t\t  FROM\n" +
				"\t\t\t\t    (\n" +
				"\t\t\t\t    SELECT \n" +
				"\t\t\t\t      LS_PRICE_CALENDAR.\"DATE\" ,\n" +
				"\t\t\t\t      LS_PRICE_CALENDAR.PRICE ,\n" +
				"\t\t\t\t      LS_PRICE.PRODUCTID ,\n" +
				"\t\t\t\t      LS_PRICE.OBJECT_NAME ,\n" +
				"\t\t\t\t      ROW_NUMBER() OVER (PARTITION BY LS_PRICE.PRODUCTID ORDER BY LS_PRICE.OBJECT_NAME) RN\n" +
				"\t\t\t\t    FROM \n" +
				"\t\t\t\t      LS_PRICE_CALENDAR\n" +
				"\t\t\t\t      LEFT JOIN LS_PRICE ON LS_PRICE.PRICEID = LS_PRICE_CALENDAR.PRICEID\n" +
				"\t\t\t\t    WHERE \n" +
				"                \t\t( \n" +
				"                    \t\tLS_PRICE.OBJECT_NAME   \t\t\tIS NULL\n" +
				"                    \t\tOR LS_PRICE.OBJECT_NAME         = {?{ name = userNAME }}\n" +
				"\t\t\t\t      \t)\n" +
				"\t\t\t\t      \tAND LS_PRICE_CALENDAR.ISDELETED     != 1\n" +
				"                \t\tAND BITAND(LS_PRICE.STATUS,2) \t\t> 0\n" +
				"\t\t\t\t      \tAND LS_PRICE.ACCOUNT_TYPE      \t\t= {?{ name = userNAME }}\n" +
				"                \t\tAND LS_PRICE_CALENDAR.\"DATE\" BETWEEN TO_DATE({?{ name = bookingTime }},'yyyy-mm-dd') \n" +
				"                \t\t\tAND TO_DATE({?{ name = bookingTime }},'yyyy-mm-dd')\n" +
				"\t\t\t\t    )\n" +
				"\t\t\t\t  WHERE RN  = 1\n" +
				"\t\t\t\t) PRODUCT_PRICE ON PRODUCT_PRICE.PRODUCTID = LS_PRODUCT.PRODUCTID\n" +
				"\t\t\tWHERE \n" +
				"\t\t\t\tAND (LS_TICKET.ISLOOK = 1\n" +
				"\t\t\t\tOR \tLS_TICKET.LOOK_USERNAMES = {?{ name = userNAME }} )\n" +
				"\t\t\t\tAND LS_PRODUCT.ISDELETED \t\t\t= 0\n" +
				"\t\t\t\tAND BITAND(LS_PRODUCT.STATUS,2) \t> 0\n" +
				"\t\t\t\tAND BITAND(LS_PRODUCT.STATUS,16)\t> 0\n" +
				"          \t\tAND {$productIdsStr}\n");
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("userType", "Admin");
		variables.put("userName", "sampleUser");
		// userId maps to null, so "$userId" in the condition adds no text to its expression.
		variables.put("userId", null);
		// Prints only the SQL; the collected placeholders are available through getParameters.
		String sql = parser.parse(variables);
		System.out.println(sql);
	}
}
