/*
 * Base REST client that turns an API path into a full URL, attaches an api_token, sends the
 * request with Apache HttpClient and parses the body into a map. The token is either the raw key
 * or, when the endpoint's authz method is "sign", a signed and encoded form of key, timestamp and
 * HMAC-SHA1 signature. Parsing depends on the format: JSON, XML, or "&"-separated name=value
 * pairs. setKey or init and setOeeInfo must be called before callByRest. Errors are turned into
 * maps by makeErrResult.
 */
package com.kt.openplatform.sdk;

import com.kt.openplatform.sdk.caller.HttpCaller;
import com.kt.openplatform.sdk.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class KTOpenApiRestHandler extends KTOpenApiBase {

	private static final long serialVersionUID = -1990487138276382774L;
	/**
	 * When this is null makeRestUrl returns an empty string, but makeAuthToken dereferences it
	 * directly.
	 */
	protected KTOpenApiLoader.KTOpenApiOee m_oee;
	protected String m_authKey;
	protected String m_authSecret;
	protected Boolean m_bSSL;

	public KTOpenApiRestHandler() {
		
	}

	public KTOpenApiRestHandler(String authKey, String authSecret, Boolean bSSL) {
		init(authKey, authSecret, bSSL);
	}

	protected void init(String authKey, String authSecret, Boolean bSSL) {
		setKey(authKey, authSecret);
		this.m_bSSL = bSSL;
	}

	public void setKey(String authKey, String authSecret) {
		this.m_authKey = authKey;
		this.m_authSecret = authSecret;
	}
	
	public void setOeeInfo(KTOpenApiLoader.KTOpenApiOee oee) {
		this.m_oee = oee;
	}

	public void setSslMode(Boolean bSSL) {
		this.m_bSSL = bSSL;
	}

	/**
	 * Whole seconds since the epoch, as a decimal string.
	 */
	protected String makeTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000L);
	}

	/**
	 * Computes HMAC-SHA1 over the UTF-8 bytes of baseStr, keyed by the UTF-8 bytes of the secret,
	 * and returns the result Base64-encoded. If an encoding or crypto exception occurs, it returns
	 * an empty string.
	 */
	protected String makeSignature(String baseStr) {
		byte[] key = null;
		byte[] text = null;
		SecretKey secretkey = null;
		Mac mac = null;
		String sigString = "";

		try {
			key = m_authSecret.getBytes("UTF-8");
			secretkey = new SecretKeySpec(key, "HmacSHA1");
			mac = Mac.getInstance("HmacSHA1");
			mac.init(secretkey);

			text = baseStr.getBytes("UTF-8");
			sigString = new String(Base64.encode(mac.doFinal(text)));
		} catch (UnsupportedEncodingException un) {
			un.printStackTrace();
		} catch (GeneralSecurityException g) {
			g.printStackTrace();
		}

		return sigString;
	}

	/**
	 * With "sign", key k and timestamp 1000, the signed text is "k;1000" and the token is
	 * "k;1000;<signature>", which is then Base64-encoded and URL-encoded. Any other authz method
	 * returns the key unchanged and unencoded.
	 */
	public String makeAuthToken() {
		String ts, signature, api_token;
		String authz_method = m_oee.getAuthzMethod();

		if ("sign".equals(authz_method)) {
			ts = makeTimestamp();

			StringBuffer sBase_buffer = new StringBuffer();
			sBase_buffer.append(this.m_authKey).append(";").append(ts);
			String base_str = sBase_buffer.toString();

			signature = makeSignature(base_str);

			StringBuffer sApi_token_buffer = new StringBuffer();
			sApi_token_buffer.append(this.m_authKey).append(";").append(ts)
					.append(";").append(signature);
			api_token = sApi_token_buffer.toString();

			String escapedUrlString = "";

			byte[] api_token_src;
			try {
				api_token_src = api_token.getBytes("UTF-8");

				String base64EncodedString = new String(
						Base64.encode(api_token_src));
				// Base64 output can contain '+', '/' and '=', which would change meaning inside a
				// query string, so they are percent-encoded.
				escapedUrlString = URLEncoder.encode(base64EncodedString,
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// If UTF-8 encoding fails this returns an empty token rather than throwing.
			return escapedUrlString;
		} else {
			return this.m_authKey;
		}
	}

	/**
	 * params is not used; format is added directly after uri, so "/users" with ".json" ends the
	 * URL in "/users.json".
	 */
	protected String makeRestUrl(String uri, Map<?, ?> params, String format) {
		if (m_oee == null)
			return "";

		String http = "http://";
		String host = m_oee.getHost();
		String port = m_oee.getPort();
		String api_root = m_oee.getApiRoot();

		if (m_bSSL) {
			http = "https://";
			port = m_oee.getSslPort();
		}

		// Ports 80 and 443 are left out whichever scheme is in use; any other port is written as
		// ":port".
		if (!port.equals("80") && !port.equals("443")) {
			port = ":" + port;
		} else {
			port = "";
		}

		StringBuffer url = new StringBuffer();
		url.append(http).append(host).append(port).append(api_root)
				.append(uri).append(format);

		return url.toString();
	}

	 /**
	  * Top-level JSON arrays become ArrayLists and other values are stored as they are, so nested
	  * objects stay JSONObjects. Keys go into a LinkedHashMap in the order the JSONObject returns
	  * them.
	  */
	 private HashMap<String, ?> makeResultByJSON(String result) {
		 HashMap<String, Object> json = new LinkedHashMap<String, Object>();
		 JSONObject object = null;
		 try {
			 object = new JSONObject(result);
			 Iterator<?> it = object.keys();			
			 while(it.hasNext()){
				 String key = (String) it.next();
				 Object value = object.get(key);
				 System.out.println("JsonObject keys==>>" + key);
				 if(value instanceof String){
					 json.put(key, value);
					 System.out.println("key==" + key + " value==" + value);	
				 }else if(value instanceof JSONArray){
					 // json string Array to arrayList
					 JSONArray jsonArray = (JSONArray) object.get(key);
					 ArrayList<Object> arrList = new ArrayList<Object>();
					 int arrLen = jsonArray.length();
					 for(int i=0;i<arrLen;i++){
						 arrList.add(i, jsonArray.get(i));
					 }						 
					 json.put(key, arrList);
				 }else{
					 json.put(key, value);
				 }
			 }			 
		 } catch (JSONException e) {
			 e.printStackTrace();
			 // If the body is not JSON it is read as form pairs: "a=1&b=2" splits into a,1,b,2 and
			 // gives a:1 and b:2. With an odd number of pieces the last one is dropped.
			 String[] results = result.split("[&=]");
			 for(int i = 0 ; i < results.length/2 ; i++){
				 json.put(results[i*2], results[(i*2)+1]);
				 System.out.println("key==" + results[i*2] + " value==" + results[(i*2)+1]);	
			 }				 
		 }

		return json;
	}

	/**
	 * Maps each direct child element of the root to its text content; a repeated name keeps the
	 * last value, and a parse failure leaves the map empty.
	 */
	private HashMap<String, String> makeResultByXML(String result) {
		HashMap<String, String> ret = new HashMap<String, String>();

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities are turned off so the parser never loads content from outside the
			// response body.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			NodeList nodes = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(result)))
					.getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i) instanceof Element) {
					ret.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Pairs without '=' are skipped, and for "a=b=c" only "b" is kept as the value of a.
	 */
	private HashMap<String, String> makeResultByWeb(String result) {
		HashMap<String, String> ret = new HashMap<String, String>();

		String[] arr = result.split("&");
		for (int i = 0; i < arr.length; i++) {
			String[] arr_2 = arr[i].split("=");
			if (arr_2.length > 1) {
				ret.put(arr_2[0], arr_2[1]);
			}
		}

		return ret;
	}

	/**
	 * Any format other than ".json" or ".xml", including null, is parsed as "&"-separated
	 * name=value pairs.
	 */
	public HashMap<String, ?> makeResult(String result, String format) {

		if (".json".equals(format))
			return makeResultByJSON(result);

		if (".xml".equals(format))
			return makeResultByXML(result);
		else
			return makeResultByWeb(result);
	}

	public static void disableSSLCertificateChecking() {
		HttpCaller.disableSSLCertificateChecking();
	}

	/**
	 * POST and PUT send params as a UTF-8 form body; DELETE and any other method, treated as GET,
	 * send no body, so their params must already be in the URL.
	 */
	protected HashMap<String, ?> callApi(String url, String httpMethod, HashMap<String, ?> params, String format) {
		HashMap<String, ?> result = null;
		HttpUriRequest request = null;

		HttpClient client = new DefaultHttpClient();
		// A null list means POST and PUT are sent without a body.
		List<NameValuePair> nameValuePairs = makeNameValuePairs(params);

		try {
			if ("POST".equals(httpMethod)) {
				HttpPost reqPost = new HttpPost(url);
				if (nameValuePairs != null) {
					reqPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));
				}

				request = reqPost;
			} else if ("PUT".equals(httpMethod)) {
				HttpPut reqPut = new HttpPut(url);
				if (nameValuePairs != null) {
					reqPut.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));
				}

				request = reqPut;
			} else if ("DELETE".equals(httpMethod)) {
				request = new HttpDelete(url);
			} else {
				request = new HttpGet(url);
			}

			HttpResponse response = client.execute(request);
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));

			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = rd.readLine()) != null) {
				// Each line gets '\n' appended, so the body text always ends with a newline.
				sb.append(line + '\n');
			}

			String http_result = sb.toString();

			StatusLine statusLine = response.getStatusLine();
			int res_code = statusLine.getStatusCode();
			// A non-200 reply whose body contains result_code is still parsed, so the server's own
			// error fields reach the caller.
			if (res_code != 200) {
				if (http_result != null && !http_result.isEmpty()
						&& http_result.indexOf("result_code") != -1) {
					result = makeResult(http_result, format);
				} else {
					result = makeErrResult(res_code, http_result);
				}
			} else {
				result = makeResult(http_result, format);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// 999 marks a failure in building, sending or reading the request, as opposed to an
			// HTTP status.
			result = makeErrResult(999, ex.getMessage());
		} finally {
			// The client is created per call, so shutting it down here releases its connections
			// whether or not the call succeeded.
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Always requests the ".json" form of the path. The URL is followed by "?api_token=" and, for
	 * GET and DELETE, "&" and the query string, so urlStr must not contain its own query.
	 */
	public HashMap<String, ?> callByRest(String urlStr,	String httpMethod, HashMap<String, ?> params) {
					
		String authToken = makeAuthToken();
		String url = makeRestUrl(urlStr, params, ".json");

		StringBuffer sBuffer = new StringBuffer(url);
		sBuffer.append("?api_token=").append(authToken);

		if ("GET".equals(httpMethod) || "DELETE".equals(httpMethod)) {
			String qstr = makeQueryString(params);
			if (qstr != null) {
				sBuffer.append("&").append(qstr);
			}
		}

		url = sBuffer.toString();

		return callApi(url, httpMethod, params, ".json");
	}

}
