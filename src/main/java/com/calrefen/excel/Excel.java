/*
 * Wraps an Apache POI workbook plus one current sheet so that callers can create or load a
 * spreadsheet, write values and entity lists into cells, and save it. Rows and cells are fetched
 * or created on demand. Every typed write funnels into write(Cell, Object, DataType, CellStyle),
 * which picks the POI value setter from a DataType. Entity lists are laid out through Column
 * descriptors, which the static getColumns overloads build from a data Model, an object's fields
 * or a map's keys. The sheet-less methods act on the current sheet, so a workbook passed in or
 * loaded needs setSheet before they are used.
 */
package com.calrefen.excel;

import com.calrefen.Document;
import com.calrefen.Path;
import com.calrefen.Result;
import com.calrefen.data.DataType;
import com.calrefen.data.Entity;
import com.calrefen.data.EntitySet;
import com.calrefen.data.Model;
import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Excel implements Document {
	/**
	 * Upper bound on characters stored in one cell; string values are cut to this length when
	 * written, matching the text limit of an Excel cell.
	 */
	public static final int MAX_CELL_LENGTH = 32767;
	
	/**
	 * Chooses the workbook implementation in the constructor: Xls builds an HSSFWorkbook and Xlsx
	 * an XSSFWorkbook.
	 */
	public enum Version {
		Xls,
		// 输出Excel 2007以上版本
		Xlsx
	}
	
	/**
	 * 单元格样式
	 */
	public class Options {
		/**
		 * Options is an inner class, so it is created from an Excel instance; while headerVisible
		 * is true, the entity writer emits a title row first.
		 */
		public boolean headerVisible = true;
		/**
		 * A negative height leaves row heights untouched, because the entity writer applies it
		 * only when it is zero or more.
		 */
		public float rowHeight = -1;
		
		/**
		 * 文本单元格样式
		 */
		public CellStyle cellStyle;
		
		/**
		 * 标题行单元格样式
		 */
		public CellStyle headerStyle;
		
		public Options() {
			
		}
		
		public Options(boolean headerVisible, CellStyle cellStyle, CellStyle headerStyle, float rowHeight) {
			this.headerVisible = headerVisible;
			this.cellStyle = cellStyle;
			this.headerStyle = headerStyle;
			this.rowHeight = rowHeight;
		}
		
		public boolean isHeaderVisible() {
			return this.headerVisible;
		}
		public void setHeaderVisible(boolean headerVisible) {
			this.headerVisible = headerVisible;
		}
		
		public CellStyle getCellStyle() {
			return this.cellStyle;
		}
		public void setCellStyle(CellStyle cellStyle) {
			this.cellStyle = cellStyle;
		}
		
		public CellStyle getHeaderStyle() {
			return this.headerStyle;
		}
		public void setHeaderStyle(CellStyle headerStyle) {
			this.headerStyle = headerStyle;
		}
		
		public float getRowHeight() {
			return this.rowHeight;
		}
		public void setRowHeight(float rowHeight) {
			this.rowHeight = rowHeight;
		}
	}
	
	/**
	 * 栏状列对应
	 */
	public class Column {
		/**
		 * The type selects the cell value setter, the name is the map key or field name read from
		 * each entity, and the title labels the header cell.
		 */
		private DataType type;
		private String name;
		private String title;
		
		public Column(DataType type, String name) {
			this.type = type;
			this.name = name;
		}
		public Column(DataType type, String name, String title) {
			this.type = type;
			this.name = name;
			this.title = title;
		}
		
		public DataType getType() {
			return this.type;
		}
		public void setType(DataType type) {
			this.type = type;
		}
		
		public String getName() {
			return this.name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
		public String getTitle() {
			return StringUtils.isNullOrEmpty(this.title) ? this.name : this.title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
	
	/**
	 * Current sheet used by every method that takes no Sheet argument; it stays null after the
	 * Workbook constructor or a load.
	 */
	Workbook workbook = null;
	Sheet sheet = null;
	
	private String name;
	private CellStyle defaultCellStyle;
	/**
	 * Link style built lazily and cached per workbook, because a CellStyle belongs to the workbook
	 * that created it.
	 */
	private CellStyle hyperlinkStyle;
	
	/**
	 * Creates the workbook and one sheet, which becomes the current sheet; a null or empty name
	 * lets POI pick the default sheet name.
	 */
	public Excel(Version version, String name) {
		if(version == Version.Xls)
			this.workbook = new HSSFWorkbook();
		else
			this.workbook = new XSSFWorkbook();
		
		if(StringUtils.isNullOrEmpty(name))
			this.sheet = this.workbook.createSheet();
		else
			this.sheet = this.workbook.createSheet(name);
	}
	
	/**
	 * Wraps an existing workbook without choosing a sheet; call setSheet before using the
	 * sheet-less methods.
	 */
	public Excel(Workbook workbook)  {
		this.workbook = workbook;
	}
	
	/**
	 * Instantiates a new Excel.
	 */
	public Excel() {
		this(Version.Xlsx);
	}
	
	public Excel(Version version) {
		this(version, null);
	}
	
	public Workbook getWorkbook() {
		return this.workbook;
	}
	public void setWorkbook(Workbook workbook) {
		this.workbook = workbook;
		// The cached link style belongs to the old workbook, so it is dropped and rebuilt by the
		// next setHyperlink.
		this.hyperlinkStyle = null;
	}
	
	public Sheet getSheet() {
		return this.sheet;
	}
	
	/**
	 * Returns the sheets in workbook order, or null when there is no workbook.
	 */
	public Sheet[] getSheets() {
		if(this.workbook == null)
			return null;
		
		int nums = this.workbook.getNumberOfSheets();
		List<Sheet> sheetList = new ArrayList<Sheet>();
		
		for(int index = 0; index < nums; index++)
			sheetList.add(this.workbook.getSheetAt(index));
		
		return sheetList.toArray(new Sheet[0]);
	}
	
	public Sheet getSheet(String name) {
		if(this.workbook == null)
			return null;
		
		return this.workbook.getSheet(name);
	}
	
	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}
	
	public void setSheet(String name) {
		// The current sheet becomes null when no sheet has this name.
		this.sheet = getSheet(name);
	}
	
	public void setSheet(String name, boolean autocreate) {
		// Looks the sheet up and creates it when it is missing, so the current sheet ends up
		// non-null.
		Sheet sheet = getSheet(name);
		
		if(sheet == null)
			sheet = this.createSheet(name);
		
		this.setSheet(sheet);
	}
	
	/**
	 * Returns an existing sheet of that name instead of creating a second one, so calling it twice
	 * is harmless.
	 */
	public Sheet createSheet(String name) {
		Sheet sheet = this.workbook.getSheet(name);
		
		if(sheet == null)
			sheet = this.workbook.createSheet(name);
		return sheet;
	}
	
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	public CellStyle getDefaultCellStyle() {
		return this.defaultCellStyle;
	}
	public void setDefaultCellStyle(CellStyle cellStyle) {
		this.defaultCellStyle = cellStyle;
	}
	
	/**
	 * Fetches the row or creates it, so callers never receive null.
	 */
	public Row getRow(Sheet sheet, int rowIndex) {
		Row row = sheet.getRow(rowIndex);
				
		if(row == null)
			row = sheet.createRow(rowIndex);
		
		return row;
	}
	
	/**
	 * Same as the Sheet overload, but on the current sheet.
	 */
	public Row getRow(int rowIndex) {
		Row row = sheet.getRow(rowIndex);
				
		if(row == null)
			row = sheet.createRow(rowIndex);
		
		return row;
	}
	
	/**
	 * Builds on getRow, so both the row and the cell are created on demand and the result is not
	 * null.
	 */
	public Cell getCell(Sheet sheet, int rowIndex, int columnIndex) {
		Cell cell = null;
		Row row = getRow(sheet, rowIndex);
		
		cell = row.getCell(columnIndex);
		if(cell == null)
			cell = row.createCell(columnIndex);
		
		return cell;
	}
	
	public Cell getCell(int rowIndex, int columnIndex) {
		Cell cell = null;
		Row row = getRow(sheet, rowIndex);
		
		cell = row.getCell(columnIndex);
		if(cell == null)
			cell = row.createCell(columnIndex);
		
		return cell;
	}
	
	/**
	 * Resolves the cell on the current sheet, creating it if needed, then delegates.
	 */
	public void setHyperlink(int rowIndex, int columnIndex, int hyperlinkType, String address) {
		Cell cell = getCell(rowIndex, columnIndex);
		
		if (cell != null) {
			setHyperlink(cell, hyperlinkType, address);
		}
	}
	
	/**
	 * The link style and font are created once per workbook and shared by all link cells.
	 */
	public void setHyperlink(Cell cell, int hyperlinkType, String address) {
		//链接
		Hyperlink link = this.workbook.getCreationHelper().createHyperlink(hyperlinkType);
		link.setAddress(address);
		cell.setHyperlink(link);
		
		//hyperlink 样式
		if(this.hyperlinkStyle == null) {
			CellStyle cellStyle = this.workbook.createCellStyle();
			Font cellFont = this.workbook.createFont();
			cellFont.setUnderline(Font.U_SINGLE);
			cellFont.setColor((short) 12);
			cellStyle.setFont(cellFont);
			this.hyperlinkStyle = cellStyle;
		}
		// Replaces any style the cell had, so a link cell loses its earlier formatting.
		cell.setCellStyle(this.hyperlinkStyle);
	}
	
	/**
	 * 设置自动调整列的宽度
	 * @param index
	 */
	public void setAutoSizeColumn(int index) {
		// Works on the current sheet; nothing happens when it is null.
		setAutoSizeColumn(this.getSheet(), index);
	}
	
	/**
	 * A null or empty array is ignored; each index is sized on the current sheet in turn.
	 */
	public void setAutoSizeColumns(int[] indexs) {
		if(indexs == null || indexs.length <= 0)
			return;
		
		for(int i=0; i < indexs.length; i++) {
			setAutoSizeColumn(indexs[i]);
		}
	}
	
	public void setAutoSizeColumn(Sheet sheet, int index) {
		if(sheet == null)
			return;
		
		sheet.autoSizeColumn(index);
		// The second call passes useMergedCells as true, so content in merged regions also counts
		// toward the final width.
		sheet.autoSizeColumn(index, true);  
	}
	
	public void merge(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		merge(this.getSheet(), firstRow, lastRow, firstColumn, lastColumn);
	}
	
	public void merge(Sheet sheet, int firstRow, int lastRow, int firstColumn, int lastColumn) {
		if(sheet == null)
			return;
		
	    // Row and column bounds are zero-based and inclusive; for example (0, 0, 0, 3) joins the
	    // first four cells of the first row.
	    sheet.addMergedRegion(new CellRangeAddress(firstRow, lastRow, firstColumn, lastColumn));
	}
	
	public void write(int rowIndex, int columnIndex, Object obj) {
		// Uses the default cell style; when that is null, the cell keeps its current style.
		write(rowIndex, columnIndex, obj, this.getDefaultCellStyle());
	}
	
	/**
	 * Writes the elements left to right from columnIndex, e.g. {"a", 5} at (2, 1) fills cells (2,
	 * 1) and (2, 2); each element's DataType comes from its class, and a null element becomes an
	 * empty string.
	 */
	public void write(int rowIndex, int columnIndex, Object[] objs) {
		if(objs == null || objs.length <= 0)
			return;
		
		for(int index=0; index < objs.length; index++) {
			Object obj = objs[index];
			write(rowIndex,
					columnIndex + index,
					obj,
					obj != null ? DataType.fromJavaType(obj.getClass()) : DataType.String,
					this.getDefaultCellStyle());
		}
	}
	
	/**
	 * Infers the DataType from the runtime class; a null value maps to String and ends up as an
	 * empty text cell.
	 */
	public void write(int rowIndex, int columnIndex, Object obj, CellStyle cellStyle) {
		write(rowIndex,
			columnIndex,
			obj,
			obj != null ? DataType.fromJavaType(obj.getClass()) : DataType.String,
			cellStyle
			);
	}
	
	public void write(int rowIndex, int columnIndex, Object[] objs, CellStyle cellStyle) {
		if(objs == null || objs.length <= 0)
			return;
		
		for(int index=0; index < objs.length; index++) {
			Object obj = objs[index];
			write(rowIndex,
					columnIndex + index,
					obj,
					obj != null ? DataType.fromJavaType(obj.getClass()) : DataType.String,
					cellStyle
					);
		}
	}
	
	public void write(int rowIndex, int columnIndex, Object obj, DataType type, CellStyle cellStyle) {
		write(getSheet(), rowIndex, columnIndex, obj, type, cellStyle);
	}
	
	public void write(Sheet sheet, int rowIndex, int columnIndex, Object obj, DataType type, CellStyle cellStyle) {
		// getCell creates any missing row and cell, so the value always has a target.
		Cell cell = this.getCell(sheet, rowIndex, columnIndex);
		
		if (cell != null)
			write(cell, obj, type, cellStyle);
	}
	
	/**
	 * 写入数据到单元格
	 * @param cell
	 * @param obj
	 * @param type
	 * @param cellStyle
	 */
	public void write(Cell cell, Object obj, DataType type, CellStyle cellStyle) {
		// The style is applied before the value is checked, so even a null or uncastable value
		// still restyles the cell.
		if (cellStyle != null)
			cell.setCellStyle(cellStyle);	
		
		// Null clears the cell to an empty string whatever the type.
		if(obj == null) {
			cell.setCellValue("");
		} else {
			if(type == DataType.String) {
				cell.setCellType(Cell.CELL_TYPE_STRING);
				// Any object is turned into text via String.valueOf and cut to MAX_CELL_LENGTH
				// characters.
				cell.setCellValue(StringUtils.substring(String.valueOf(obj), 0, MAX_CELL_LENGTH));
			} else if(type == DataType.Float) {
				// Values are converted by ClassUtils.cast; when that yields null, the cell keeps
				// its old value.
				Double value = ClassUtils.cast(obj, Double.class);
				if (value != null) {
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					cell.setCellValue(value);
				}
			} else if(type == DataType.Integer) {
				// Integers are cast to Long and stored as an Excel number.
				Long value = ClassUtils.cast(obj, Long.class);
				if (value != null) {
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					cell.setCellValue(value);
				}
			} else if(type == DataType.Boolean) {
				Boolean value = ClassUtils.cast(obj, Boolean.class);
				if (value != null) {
					cell.setCellValue(Cell.CELL_TYPE_BOOLEAN);
					cell.setCellValue(value);
				}
			} else if(type == DataType.Date) {
				Date value = ClassUtils.cast(obj, Date.class);
				if (value != null) {
					cell.setCellValue(Cell.CELL_TYPE_STRING);
					cell.setCellValue(value);
				}
			} else {
				// Unsupported types are only logged, so the cell keeps whatever value it had.
				Logger.debug("Can't support write type %s", type);
			}
		}
	}
	
	/**
	 * 写入多个实体
	 */
	public void write(int rowIndex, int columnIndex, EntitySet<?> entities, List<Column> cols, Options options) {
		// Nothing is written for a null or empty set, not even the header.
		if(entities == null || entities.size() <= 0)
			return;
		
		// Without explicit columns, they come from the set's model, or else from the items
		// themselves, merged by name across all of them.
		if(cols == null || cols.size() == 0) {
			List<Object> items = new ArrayList<Object>();
			for(int index=0; index<entities.size(); index++)
				items.add(entities.get(index));
			cols = entities.getModel() != null ? getColumns(entities.getModel()) : getColumns(items, null, null);
		}
		
		// Offset from rowIndex of the next row to write; the header takes offset 0 when it is
		// shown.
		int sheetRowIndex = 0;
		// Example: rowIndex 2 with a visible header and three entities puts the titles on row 2
		// and the data on rows 3 to 5; with null options there is neither a header nor styling.
		if(options != null && options.isHeaderVisible()) {
			int headerColumnIndex = 0;
			for (Column column : cols)
				write(rowIndex, headerColumnIndex++, column.getTitle(), DataType.String, options.getHeaderStyle());
			if(options.getRowHeight() >= 0)
				getRow(rowIndex).setHeightInPoints(options.getRowHeight());
			sheetRowIndex++;
		}
		for(int index=0; index<entities.size(); index++) {
			Object entity = entities.get(index);
			// A null entity is skipped without advancing the offset, so it leaves no blank row.
			if(entity == null)
				continue;
			
			int sheetColumnIndex = 0;
			for (Column column : cols) {
				Object columnValue;
				
				// Map entities are read by key, and any other entity by the reflected field that
				// has the column's name.
				if(Map.class.isAssignableFrom(entity.getClass()))
					columnValue = ((Map<?, ?>)entity).get(column.getName());
				else {
					Field f = ClassUtils.getField(entity.getClass(), column.getName());
					columnValue = ClassUtils.getValue(entity, f);
				}
				
				write(rowIndex + sheetRowIndex,
						sheetColumnIndex++,
						columnValue,
						column.getType(),
						options != null ? options.getCellStyle() : null
						);
			}
			// Each data row gets the same height as the header whenever rowHeight is zero or more.
			if(options != null && options.getRowHeight() >= 0)
				getRow(rowIndex + sheetRowIndex).setHeightInPoints(options.getRowHeight());
			sheetRowIndex++;
		}
	}
	
	/**
	 * 获取对像的列
	 * @param obj 对象
	 * @return
	 */
	public static <T> List<Column> getColumns(T obj, String[] excludeColumns, String[] includeColumns) {
		// Returns null for a null object, unlike getColumns(T), which dereferences its argument.
		if(obj == null) return null;
		
		Class<?> cls = obj.getClass();
		
		//获取可以导出的属性
		List<Column> cols = new ArrayList<Column>();
		
		//如果是Entities或Entity
		if(EntitySet.class.isAssignableFrom(cls) || Entity.class.isAssignableFrom(cls)) {
			// A model on an EntitySet or Entity takes priority over reflection.
			Model model = obj instanceof EntitySet ? ((EntitySet<?>)obj).getModel() : ((Entity)obj).getModel();
			if(model != null) {
				List<Column> modelCols = getColumns(model);
				if(modelCols != null)
					cols.addAll(modelCols);
			}
		}
		
		// Columns are derived from the object itself only when the model gave none.
		if(cols.size() == 0) {
			if(Collection.class.isAssignableFrom(cls)) {
				Collection<?> objs = (Collection<?>) obj;
				Iterator<?> iterator = objs.iterator();
				while (iterator.hasNext()) {
					Object ro = iterator.next();
					List<Column> roCols = ro != null ? getColumns(ro) : null;
					if(roCols == null || roCols.size() < 0)
						continue;
					
					// Columns are merged by name across the elements: the first element that has a
					// name fixes its type and title, and later duplicates are ignored, so
					// differing maps give the union of their keys.
					for (Column roCol : roCols) {
						Boolean addCol = false;
						
						for (Column col : cols) {
							if(roCol.getName().equals(col.getName())) {
								addCol = true;
								break;
							}
						}
						
						if(!addCol)
							cols.add(roCol);
					}
				}
			} else if(cls.isArray()) {
				// Arrays take their columns from element 0 only; an empty array gives none.
				int len = Array.getLength(obj);
				if(len > 0)
					cols.addAll(getColumns(Array.get(obj,0)));
			} else {
				cols.addAll(getColumns(obj));
			}
		}
		
		if(cols.size() > 0) {
			List<Column> includeCols;
			
			// The include list both filters and reorders: columns come out in includeColumns
			// order, and names with no match are dropped.
			if(includeColumns != null && includeColumns.length > 0) {
				includeCols = new ArrayList<Excel.Column>();
				for (String keyName : includeColumns) {
					for (Column col : cols) {
						if(col.getName().equals(keyName)) {
							includeCols.add(col);
							// Removing the match from cols inside the loop works because the loop
							// breaks at once, so iteration never resumes over the changed list.
							cols.remove(col);
							break;
						}
					}
				}
			} else
				includeCols = cols;
			
			if(includeCols.size() > 0) {
				// Exclusion runs on the included list, and each name removes at most its first
				// match; e.g. columns [a, b, c] with include [c, a] and exclude [a] end as [c].
				if(excludeColumns != null && excludeColumns.length > 0) {
					for (String excludeColumn : excludeColumns) {
						for (Column col : includeCols) {
							if(col.getName().equals(excludeColumn)) {
								includeCols.remove(col);
								break;
							}
						}
					}
				}
			}
			
			return includeCols;
		}
		
		return cols;
	}
	
	public static <T> List<Column> getColumns(T obj) {
		Class<?> cls = obj.getClass();
		
		// Prefers the model of an Entity or EntitySet; otherwise it reads map entries or the
		// fields returned by ClassUtils.getFields.
		if(EntitySet.class.isAssignableFrom(cls) || Entity.class.isAssignableFrom(cls)) {
			Model model = obj instanceof EntitySet ? ((EntitySet<?>)obj).getModel() : ((Entity)obj).getModel();
			if(model != null)
				return getColumns(model);
		}
		
		// Column is an inner class, so this throwaway Excel only serves as the enclosing instance
		// for the new columns.
		Excel excel = new Excel();
		List<Column> cols = new ArrayList<Excel.Column>();
		
		// 增加Map栏位名称
		if(Map.class.isAssignableFrom(cls)) {
			Map<?,?> m1 = (Map<?,?>)obj;
			Set<?> m2 = m1.entrySet();
			Iterator<?> m2i = m2.iterator();
			while (m2i.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?,?>) m2i.next();
				String key = String.valueOf(entry.getKey());
				// The column type follows each value's runtime class, so it depends on the values
				// of the sample map.
				DataType type =  DataType.fromJavaType(entry.getValue().getClass());
				cols.add(excel.new Column(type, key));
			}
		} else {
		
			List<Field> fields = ClassUtils.getFields(cls);
			
			for (Field field : fields) {
				String name = field.getName();
				DataType type = DataType.fromJavaType(field.getType());
				String title = null;
				
				// The header title is the first line of the field annotation's description;
				// without the annotation, getTitle falls back to the field name.
				com.calrefen.annotations.data.Field f = field.getAnnotation(com.calrefen.annotations.data.Field.class);
				if(f != null)
					title = StringUtils.getFirstLine(f.description());
				
				cols.add(excel.new Column(type, name, title));
				
			}
		}
		
		return cols;
	}
	
	/**
	 * 获取模型的列
	 * @return
	 */
	public static List<Column> getColumns(Model model) {
		if(model == null)
			return null;
		
		List<Column> cols = new ArrayList<Column>();
		Excel excel = new Excel();
		
		for(com.calrefen.data.Field f :  model.getFields()) {
			// One column per model field in getFields order, titled with the first line of the
			// field's description.
			cols.add(excel.new Column(f.getType(), f.getName(), StringUtils.getFirstLine(f.getDescription())));
		}
		
		return cols;
	}

	/**
	 * 加载文件
	 * @param filename
	 * @return
	 */
	public static Excel load(String filename) {
		// Errors are printed and yield null; the stream is closed either way, and the name comes
		// from Path.getFileName on the given path.
		Excel excel = null;
		
		InputStream inputStream = null;
		
	    try {
		    inputStream = new FileInputStream(filename);
		    excel = load(inputStream);
		    if(excel != null) {
		    	excel.setName(Path.getFileName(filename, true));
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	    if(inputStream != null) {
		    try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    return excel;
	}
	
	/**
	 * 加载文件
	 * @param file
	 * @return
	 */
	public static Excel load(File file) {
		// Like the String overload, except that the name is the file's own name, extension
		// included.
		Excel excel = null;
		
		InputStream inputStream = null;
		
	    try {
		    inputStream = new FileInputStream(file);
		    excel = load(inputStream);
		    if(excel != null) {
		    	excel.setName(file.getName());
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	    if(inputStream != null) {
		    try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    return excel;
	}
	
	/**
	 * 加载文件流
	 * @param stream
	 * @return
	 */
	public static Excel load(InputStream stream) {
		Excel excel = null;
		
		try {
			// WorkbookFactory reads both xls and xlsx content; the stream is left open for the
			// caller, and no current sheet is chosen.
			Workbook workbook = WorkbookFactory.create(stream);
			excel = new Excel(workbook);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return excel;
	}
	
	/**
	 * Never throws: the Result starts as a failure and ends either as success or as failure
	 * carrying the exception message.
	 */
	@Override
	public Result<?> save(String pathname) {
		Result<?> result = new Result<Object>(false, "failure");
		
		FileOutputStream outputStream = null;
		
		
	    try
	    {
	    	outputStream = new FileOutputStream(pathname);
	        workbook.write(outputStream);
	        outputStream.close();
	        result.set(true, "success");
	    } catch (Exception e) {
	    	result.set(false, e.getMessage());
	    }
	    
	    if(outputStream != null) {
	    	try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    return result;
	}

	/**
	 * Writes to a stream the caller owns and does not close it; an IOException becomes a failed
	 * Result carrying its message.
	 */
	@Override
	public Result<?> save(OutputStream stream) {
		Result<?> result;
		try {
			workbook.write(stream);
			result = new Result<Object>(true, "success");
		} catch (IOException e) {
			e.printStackTrace();
			result = new Result<Object>(false, e.getMessage());
		}
		return result;
	}
}
