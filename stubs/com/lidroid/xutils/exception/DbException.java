// Stand-in for xUtils 2 (com.lidroid.xutils): DbException, the checked exception of its database layer, written from the app's calls.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
