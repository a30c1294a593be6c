// Stand-in for Baidu OCR's OCRError (OCR host we lack): the error a request ended with.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) { super(message); }
}
