/*
 * Network helpers: a public-IP lookup over HttpURLConnection, plus Apache HttpClient wrappers that
 * build and run GET and POST requests. getPublicIp reads a first URL through readUrl and falls
 * back to a second one when isEmpty judges the reply empty. It cuts the address out of each reply
 * with a different rule. sendPost escapes its URL with encodeUrl and then posts it with its own
 * timeouts.
 */
package com.garberia.medix.sdk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil2 {
	
	/**
	 * 获取公网IP, 第一个接口无结果时使用备用接口
	 */
	public static String getPublicIp(Context context) {
		String result = null;
		URL infoUrl;
		try {
			// Either URL can be replaced through a system property; the literal default applies
			// when the property is unset.
			infoUrl = new URL(System.getProperty("medix.ipUrl1", "http://counter.sina.com.cn/ip"));
			result = readUrl(infoUrl);
			if (isEmpty(result)) {
				// 备用接口读取失败时返回null
				result = null;
				infoUrl = new URL(System.getProperty("medix.ipUrl2", "http://pv.sohu.com/cityjson?ie=utf-8 "));
				result = readUrl(infoUrl);
				// Keeps the text between the first ':' and the first ',' and drops quotes, so
				// x:"abc",y gives abc. If readUrl returned null, the result is null. If a mark is
				// missing, the caught exception leaves the unparsed reply in result.
				result = result.substring(result.indexOf(":") + 1, result.indexOf(",")).replaceAll("\"", "");
			}else {
				try {
					// Keeps the text from the first '(' to the first ',' and strips the quotes and
					// the '(', so f("abc",1) gives abc. A missing mark leaves the raw reply.
					result = result.substring(result.indexOf("("), result.indexOf(",")).replaceAll("\"", "").replace("(", "");
				} catch (Exception e) {
					// 解析失败时返回原始内容
				}
			}
		}catch (Exception e) {
			// 出错时返回已得到的结果
		}
		return result;
	}
	
	/**
	 * 读出某个URL的内容
	 */
	private static String readUrl(URL url) throws IOException {
		StringBuilder sb = null;
		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		// Any status other than 200 yields null rather than an exception. Each line read gets a
		// trailing "\n", so the text ends with a newline.
		if (con.getResponseCode() == 200) {
			InputStream is = con.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			sb = new StringBuilder();
			String tmp;
			while ((tmp = br.readLine()) != null) {
				sb.append(tmp+"\n");
			}
			is.close();
		}
		return sb == null ? null : sb.toString();
	}
	
	public static HttpResponse executeGet(HttpGet httpGet) throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		return httpClient.execute(httpGet);
	}
	
	public static HttpResponse executePost(HttpPost httPost) throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		return httpClient.execute(httPost);
	}
	
	public static HttpGet createGet(String url) {
		return new HttpGet(url);
	}
	
	
	public static HttpPost createPost(String url) {
		HttpPost httPost = new HttpPost(url);
		HttpParams param = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(param, 3000);
		httPost.setParams(param);
		return httPost;
	}
	
	public static String sendPost(String path) {
		String result = null;
		path = encodeUrl(path);
		final int TIME_OUT = 10000; // 超时时间
		// 使用POST方法
		HttpPost httpPost;
		try {
			httpPost = new HttpPost(path);
			// 参数
			HttpParams params = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
			// The socket timeout is 10000 - 5000 = 5000 ms, half the connection timeout.
			HttpConnectionParams.setSoTimeout(params, TIME_OUT - 5000);
			DefaultHttpClient httpClient = new DefaultHttpClient(params);
			HttpResponse response = httpClient.execute(httpPost);
			// 请求结果
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public static String encodeUrl(String source) {
		String result = source;
		result = source.replaceAll("/(.*)\r\n|\n|\r/g", "aa");

		// '%' is escaped first so that the '%' signs added by the later replacements are not
		// escaped again.
		if (source.contains("%")) {
			Pattern p = Pattern.compile("\\%");
			Matcher m = p.matcher(result);
			result = m.replaceAll("%25");
		}
		
		if (source.contains("#")) {
			Pattern p = Pattern.compile("\\#");
			Matcher m = p.matcher(result);
			result = m.replaceAll("%23");
		}

		if (source.contains("\"")) {
			Pattern p = Pattern.compile("\\\"");
			Matcher m = p.matcher(result);
			result = m.replaceAll("%22");
		}

		if (source.contains("\\")) {
			Pattern p = Pattern.compile("\\\\");
			Matcher m = p.matcher(result);
			result = m.replaceAll("%5C");
		}

		if (source.contains("+")) {
			Pattern p = Pattern.compile("\\+");
			Matcher m = p.matcher(result);
			result = m.replaceAll("%2B");
		}

		if (source.contains("^")) {
			Pattern p = Pattern.compile("\\^");
			Matcher m = p.matcher(result);
			result = m.replaceAll("%5E");
		}

		if (source.contains("`")) {
			Pattern p = Pattern.compile("\\`");
			Matcher m = p.matcher(result);
			result = m.replaceAll("%60");
		}

		if (source.contains("<")) {
			Pattern p = Pattern.compile("\\<");
			Matcher m = p.matcher(result);
			result = m.replaceAll("%3C");
		}

		if (source.contains(">")) {
			Pattern p = Pattern.compile("\\>");
			Matcher m = p.matcher(result);
			result = m.replaceAll("%3E");
		}

		// Only the text after the first '?' has spaces and U+3000 spaces turned into '+'. '+' was
		// already made %2B, so a literal plus stays apart from an encoded space: a b?x y+z becomes
		// a b?x+y%2Bz. A '?' at the very end leaves split with one piece, so nothing changes.
		String[] spearm = result.split("\\?");

		if (spearm.length > 1) {
			String temp = result.substring(spearm[0].length() + 1);
			temp = temp.replaceAll(" ", "+");
			temp = temp.replaceAll("\u3000", "+");
			result = spearm[0] + "?" + temp;
		}
		return result;
	}
	
	public static boolean isEmpty(String s) {
		// Besides null and "", the literal text "null" and "无" also count as empty.
		if (s == null || "".equals(s) || "null".equals(s) || "无".equals(s)) {
			return true;
		}
		return false;
	}
}
