package com.calrefen;

import java.io.OutputStream;

/**
 * A document that can be named and saved to a file or a stream, such as an Excel workbook.
 */
public interface Document {

	String getName();

	void setName(String name);

	Result<?> save(String pathname);

	Result<?> save(OutputStream stream);
}
