/*
 * Calls SOAP services through ksoap2 with settings from ServiceConfig. invokeSoap sends a SOAP 1.1
 * request to the plain service and returns the raw body object; invokeSoapWithHeader sends a SOAP
 * 1.2, .NET-style request with a credential header and returns the result as text. Both turn map
 * entries into request parameters, use a TimeoutTransport with 5000 ms, and return null on
 * failure. errorMessage maps service error codes to user-facing text.
 */
package com.garberia.medix.sdk.util.webservice;

import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class SoapClient {

	/**
	 * "0" is returned unchanged; codes 1 to 8 give Chinese messages for unknown error, account
	 * taken, account banned, account missing, wrong username or password, no permission, offensive
	 * words in nickname or description, and email taken; any other code, including null, gives
	 * null.
	 */
	public static String errorMessage(String errorCode) {
		String ret = null;
		if ("0".equals(errorCode)) {
			ret = errorCode;
		} else if ("1".equals(errorCode)) {
			ret = "未知的异常";
		} else if ("2".equals(errorCode)) {
			ret = "账户已经被注册，请更换其他账户名称";
		} else if ("3".equals(errorCode)) {
			ret = "账户非法，账户被禁止使用";
		} else if ("4".equals(errorCode)) {
			ret = "账户不存在";
		} else if ("5".equals(errorCode)) {
			ret = "用户名或密码错误";
		} else if ("6".equals(errorCode)) {
			ret = "没有权限";
		} else if ("7".equals(errorCode)) {
			ret = "用户信息中有脏字，昵称或者介绍中存在脏字，请检查和替换";
		} else if ("8".equals(errorCode)) {
			ret = "邮箱已经被注册";
		}
		return ret;
	}

	/**
	 * invoke soap method
	 * 
	 * @param methodName
	 *            method name
	 * @param params
	 *            method request params
	 * @return return value
	 */
	@SuppressWarnings("unchecked")
	public static SoapObject invokeSoap(String methodName, Map params) {
		String namespace = ServiceConfig.hlNamespace;
		String url = ServiceConfig.hlUrl;
		// The action is the namespace followed directly by the method name, so it relies on the
		// namespace ending with a slash.
		String soapAction = namespace + methodName;

		SoapObject rpc = new SoapObject(namespace, methodName);
		if (params != null && !params.isEmpty()) {
			for (Iterator it = params.entrySet().iterator(); it
					.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				// Parameters go out in the map's iteration order, which a HashMap does not fix.
				rpc.addProperty(entry.getKey().toString(), entry.getValue());
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = false;

		envelope.bodyOut = rpc;

		envelope.setOutputSoapObject(rpc);

		HttpTransportSE http = new TimeoutTransport(url, 5000);

		SoapObject soapObject = null;
		try {
			http.call(soapAction, envelope);
			// Any failure, including a body that is not a SoapObject, is caught and leaves null.
			soapObject = (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
		}
		return soapObject;
	}

	/**
	 * invoke soap method with a credential header
	 * 
	 * @param methodName
	 *            method name
	 * @param params
	 *            method request params
	 * @return return value
	 */
	@SuppressWarnings("unchecked")
	public static String invokeSoapWithHeader(String methodName, Map params) {
		String namespace = ServiceConfig.medixNamespace;
		String url = ServiceConfig.pubUrl;
		String soapAction = namespace + methodName;

		SoapObject rpc = new SoapObject(namespace, methodName);
		if (params != null && !params.isEmpty()) {
			for (Iterator it = params.entrySet().iterator(); it
					.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				rpc.addProperty(entry.getKey().toString(), entry.getValue());
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		// The .NET flag makes ksoap2 qualify parameters with the namespace, as .NET services
		// expect.
		envelope.dotNet = true;

		envelope.bodyOut = rpc;
		Element[] header = new Element[1];
		// Builds one header element holding a username child and then a password child, each
		// carrying its configured text.
		header[0] = new Element().createElement(namespace,
				ServiceConfig.headerName);
		Element username = new Element().createElement(namespace,
				ServiceConfig.usernameKey);
		Element password = new Element().createElement(namespace,
				ServiceConfig.passwordKey);
		username.addChild(Node.TEXT, ServiceConfig.pubUsername);
		header[0].addChild(Node.ELEMENT, username);
		password.addChild(Node.TEXT, ServiceConfig.pubPassword);
		header[0].addChild(Node.ELEMENT, password);
		envelope.headerOut = header;

		envelope.setOutputSoapObject(rpc);

		HttpTransportSE http = new TimeoutTransport(url, 5000);
		Object soapObject = null;
		try {
			http.call(soapAction, envelope);
			// getResponse yields the result value, and toString turns it into the returned text.
			soapObject = envelope.getResponse();
		} catch (Exception e) {
		}

		return soapObject != null ? soapObject.toString() : null;
	}
}
