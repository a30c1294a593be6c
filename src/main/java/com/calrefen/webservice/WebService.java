/*
 * Calls a SOAP 1.2 operation over HTTP through Axis2 in one of two ways. The first is an RPC call
 * that maps positional parameters and return types. The second sends a payload built by hand from
 * a name-to-value map and returns the raw response element. Both create a fresh client for each
 * call, set the target address, action and transport options, make one blocking call, and clean up
 * the transport in a finally block. Each prints any AxisFault and returns null instead of
 * throwing, and main shows the map form against a configurable endpoint.
 */
package com.calrefen.webservice;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.rpc.client.RPCServiceClient;

public class WebService {
	/**
	 * Returns the values decoded into returnTypes, in order, or null when the client can't be
	 * created or the call faults.
	 */
	public static Object[] invoke(String endPoint,
			String soapAction,
			String methodName,
			String targetNamespace,
			Object parameters[],
			Class<?> returnTypes[]) {
		Object result[]=null;
		RPCServiceClient sc=null;
		
		try {
			sc = new RPCServiceClient();
		} catch (AxisFault e) {
			e.printStackTrace();
			sc=null;
		}
		if(sc!=null){
			EndpointReference targetEPR = new EndpointReference(endPoint);
			Options options = sc.getOptions();
			options.setTo(targetEPR);
			// soap action
			options.setAction(soapAction);
			options.setTransportInProtocol("http");
			// This namespace URI selects a SOAP 1.2 envelope, and "__CHUNKED__" set to false turns
			// off chunked HTTP transfer encoding.
			options.setSoapVersionURI("http://www.w3.org/2003/05/soap-envelope");
			options.setProperty("__CHUNKED__", "false");
			QName opQName = new QName(targetNamespace, methodName);
			try {
				result = sc.invokeBlocking(opQName, parameters, returnTypes);
			} catch (AxisFault e) {
				e.printStackTrace();
			} finally {
				try {
					// Runs after both success and failure, so the transport is released before the
					// result is returned.
					sc.cleanupTransport();
					sc.cleanup();
				} catch (AxisFault e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	public static OMElement invoke(String endPoint,
			String soapAction,
			String methodName,
			String  targetNamespace,
			Map<String,?> params){
		// Unlike the RPC form, this one sets a 120000 ms (two-minute) timeout and builds the
		// request body itself.
		OMFactory fac = OMAbstractFactory.getOMFactory();
		ServiceClient sc=null;;
		try {
			sc=new ServiceClient();
		} catch (AxisFault e) {
			e.printStackTrace();
			sc=null;
		}
		if(sc!=null){
			EndpointReference targetEPR = new EndpointReference(endPoint);
			Options options = new Options();
			options.setAction(soapAction);
			options.setTimeOutInMilliSeconds(120000);
			options.setTo(targetEPR);
			options.setTransportInProtocol("http");
			options.setSoapVersionURI("http://www.w3.org/2003/05/soap-envelope");
			options.setProperty("__CHUNKED__", "false");
			sc.setOptions(options);
			// The empty prefix makes the target namespace the default one, so the method element
			// and every parameter element are in it.
			OMNamespace omNs = fac.createOMNamespace(targetNamespace,"");
			OMElement method = fac.createOMElement(methodName, omNs);
			if(params!=null&&params.size()>0){
				for(Map.Entry<String, ?> entry:params.entrySet()){
					OMElement elem = fac.createOMElement(entry.getKey(), omNs);
					// A null map value throws NullPointerException here, and the map's iteration
					// order decides the order of the child elements.
					elem.setText(entry.getValue().toString());
					method.addChild(elem);
				}
			}
			try {
				OMElement response = sc.sendReceive(method);
				if (response != null) {
					// build() reads the whole response into memory, so the element stays usable
					// after cleanupTransport in the finally block closes the stream.
					response.build();
				}
				return response;
			} catch (AxisFault e) {
				e.printStackTrace();
			} finally {
				try {
					sc.cleanupTransport();
					sc.cleanup();
				} catch (AxisFault e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	
	public static void main(String args[]){
		String end_point = System.getProperty("calrefen.webservice.url", "http://webservice.webxml.com.cn/WebServices/WeatherWebService.asmx");
		String soap_action = "http://WebXml.com.cn/getWeatherbyCityName";
		String method_name="getWeatherbyCityName";
		String  ns="http://WebXml.com.cn/";
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String,String> params = new HashMap<String,String>();
		params.put("theCityName", "上海");
		// Prints the response element, or null if the call failed.
		OMElement omElement = WebService.invoke(end_point, soap_action, method_name, ns, params);
		System.out.println(omElement);
	}
}
