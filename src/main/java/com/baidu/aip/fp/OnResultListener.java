package com.baidu.aip.fp;

import com.baidu.aip.fp.exception.FaceException;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceException error);
}
