/*
 * Builds request URLs for the customer and company-binding endpoints from a host supplied by the
 * caller plus paths held in AppConfig. It hands each URL to the inherited getRequest or
 * sendRequest, which report back through the given JsonResponseCallBack. Queries carry their
 * parameters in the URL, while binding changes post them as parallel name and value arrays. Every
 * method calls through the static instance, so getInstance must have run before any request.
 */
package unnamed;

import com.lidroid.xutils.http.client.HttpRequest;

public class CustomerApi extends BaseHttpApi {
	/**
	 * The value is copied when the class initialises, so a later reassignment of
	 * AppConfig.listCompanyPath is not seen here.
	 */
	public static String basePath = AppConfig.listCompanyPath;

	private static CustomerApi instance;

	/**
	 * Creates the single shared object lazily on the first call and returns that same object
	 * afterwards.
	 */
	public static CustomerApi getInstance() {
		if (instance == null)
			instance = new CustomerApi();

		return instance;
	}

	/**
	 * 获取客户信息
	 */
	public void getCustomerInfo(String host, String mobileId, String customerId, JsonResponseCallBack<String> callback) {
		String url = host + basePath + "?mobileId=" + mobileId + "&customerId=" + customerId + "";
		instance.getRequest(url, callback, "1");
	}

	/**
	 * 企业和客户绑定
	 * @param host
	 * @param mobileId
	 * @param customerId
	 * @param companyId
	 * @param callback
	 */
	public void postCompanyBinding(String host, String mobileId, String customerId, String companyId,
			JsonResponseCallBack<String> callback) {
		String url = host + AppConfig.saveComCustPath;
		// The name and value arrays pair up by index, so "mobileId" goes with mobileId and so on;
		// both arrays must keep the same length and order.
		instance.sendRequest(HttpRequest.HttpMethod.POST, url, new String[] { "mobileId", "customerId", "companyId" },
				new String[] { mobileId, customerId, companyId }, callback);
	}

	/**
	 * 解除客户和企业的绑定
	 * @param host
	 * @param mobileId
	 * @param customerId
	 * @param companyId
	 * @param callback
	 */
	public void postCustomerBinding(String host, String mobileId, String customerId, String companyId,
			JsonResponseCallBack<String> callback) {
		String url = host + AppConfig.deleteComCustPath;
		instance.sendRequest(HttpRequest.HttpMethod.POST, url, new String[] { "mobileId", "customerId", "companyId" },
				new String[] { mobileId, customerId, companyId }, callback);
	}

	/**
	 * 查询当前客户和企业的绑定数据
	 * @param host
	 * @param mobileId
	 * @param customerId
	 * @param pageNum
	 * @param getSize
	 * @param callback
	 */
	public void getCustomerPage(String host, String mobileId, String customerId, String pageNum,
			String getSize, JsonResponseCallBack<String> callback) {
		// The paging values are appended as given, after the two ids.
		String url = host + AppConfig.listMorePath + "?mobileId=" + mobileId + "&customerId=" + customerId + "&pageNum="
				+ pageNum + "&getSize=" + getSize;
		instance.getRequest(url, callback, "1");
	}

}
