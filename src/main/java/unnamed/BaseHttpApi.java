package unnamed;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Requests of the app's API classes (CustomerApi) through xUtils.
 */
public class BaseHttpApi {

    /**
     * GET; tag is kept on the callback.
     */
    public <T> void getRequest(String url, RequestCallBack<T> callback, String tag) {
        callback.setUserTag(tag);
        // A fresh HttpUtils is made for each request.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, callback);
    }

    /**
     * keys[i] = values[i] sent as body parameters.
     */
    public <T> void sendRequest(HttpRequest.HttpMethod method, String url, String[] keys, String[] values, RequestCallBack<T> callback) {
        RequestParams params = new RequestParams();
        // keys and values are paired by index, so values must be at least as long as keys.
        for (int i = 0; i < keys.length; i++) {
            params.addBodyParameter(keys[i], values[i]);
        }
        new HttpUtils().send(method, url, params, callback);
    }
}
