/*
 * Endpoint and header settings read by SoapClient: one plain service, and one whose requests carry
 * a header with username and password elements. The medix.pubUrl system property can override its
 * URL.
 */
package com.garberia.medix.sdk.util.webservice;

public class ServiceConfig {
	// web service called without header
	static String hlNamespace = "http://soap-service.example/";
	static String hlUrl = "http://records.example:8486/records_web/services/records_web?wsdl";

	// web service called with a credential header
	static String medixNamespace = "http://pub-namespace.example/";
	static String pubUrl = System.getProperty("medix.pubUrl", "http://pub.example/WebService.asmx");
	static String headerName = "MXSoapHeader";
	static String usernameKey = "Username";
	static String passwordKey = "Password";
	static String pubUsername = "YOUR_PUB_USERNAME";
	static String pubPassword = "YOUR_PUB_PASSWORD";
}
