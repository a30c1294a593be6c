// Stand-in for Baidu OCR's OnResultListener (OCR host we lack): result or error of a request.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
