/*
 * Shared helpers for the SDK handlers. They build error maps keyed by result_code and result_msg,
 * build and parse query strings, read streams into text, and turn parameter maps into HttpClient
 * name-value pairs. The query builder and the pair builder flatten list and array values the same
 * way, into indexed keys such as tags[0] and tags[1].
 */
package com.kt.openplatform.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class KTOpenApiBase implements KTOpenApiConsts, Serializable {
	private static final long serialVersionUID =  6775674589868398508L;

	public final String UTF8 = "UTF-8";

	/**
	 * Static table of default messages by HTTP status or SDK error code. The first constructor
	 * call fills it, so makeErrResult needs at least one instance to have been built.
	 */
	private static HashMap<Integer, String> KT_ERR_MSG = null;
	public KTOpenApiBase() {
		if (KT_ERR_MSG == null) {
			KT_ERR_MSG = new HashMap<Integer, String>();
			KT_ERR_MSG.put(HTTP_STATUS_400, "Bad Request.");
			KT_ERR_MSG.put(HTTP_STATUS_401, "Unauthorized.");
			KT_ERR_MSG.put(HTTP_STATUS_404, "Not found.");
			KT_ERR_MSG.put(HTTP_STATUS_500, "Internal server error.");
			KT_ERR_MSG.put(KT_ERR_NOTFOUND_API, "Not found api in SDK.");
			KT_ERR_MSG.put(KT_ERR_REQUEST_TOKEN, "Request token retrieve failure");
		}
	}

	private String getErrMsg(int errCode) {
		return KT_ERR_MSG.get(errCode);
	}

	/**
	 * A code missing from the table yields a null result_msg. Example: 401 gives result_code "401"
	 * and result_msg "Unauthorized.".
	 */
	protected HashMap<String, String> makeErrResult(int errCode) {
		// LinkedHashMap keeps result_code before result_msg when iterated.
		HashMap<String, String> result = new LinkedHashMap<String, String>();
		String errMsg = this.getErrMsg(errCode);
		result.put(DEF_RESULT_CODE, Integer.toString(errCode));
		result.put("result_msg", errMsg);
		return result;
	}

	protected HashMap<String, String> makeErrResult(int errCode, String returnStr) {
		HashMap<String, String> result = new LinkedHashMap<String, String>();
		// A null or empty server message falls back to the table text, so 404 with "" becomes "Not
		// found.".
		if(returnStr==null || returnStr.isEmpty()){
			returnStr = getErrMsg(errCode);
		}
		result.put(DEF_RESULT_CODE, Integer.toString(errCode));
		result.put("result_msg", returnStr);

		return result;
	}

	/**
	 * Joins key=value pairs with & in the map's iteration order. Keys and values are URL-encoded
	 * as UTF-8, then + is replaced by %20. Example: {q:"a b", ids:["1","2"]} gives
	 * q=a%20b&ids%5B0%5D=1&ids%5B1%5D=2. Values that are neither List nor array are cast to
	 * String.
	 */
	public String makeQueryString(Map<String, ?> params) {
		StringBuffer sBuffer = new StringBuffer();
		String key = "";
		Set<String> set = params.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			key = it.next();
			try {
				Object value = params.get(key);
				if (value instanceof List) {
					for (int i = 0; i < ((List<String>) value).size(); i++) {
						String tmpValue = String.valueOf(((List<String>) value).get(i));
						String tmpKey = key + "[" + i + "]";
						String utfString = URLEncoder.encode(tmpValue, "UTF-8");
						String encodedKey = URLEncoder.encode(tmpKey, "UTF-8");
						// Every pair gets a leading &, and the first one is stripped at the end.
						sBuffer.append("&");
						sBuffer.append(encodedKey.replaceAll("\\+", "%20"))
								.append("=").append(utfString.replaceAll("\\+", "%20"));
					}
				} else if (value.getClass().isArray()) {
					// Needs an object array for this cast.
					Object[] tmpArr = (Object[]) value;
					for (int i = 0; i < tmpArr.length; i++) {
						String tmpValue = String.valueOf(tmpArr[i]);
						String tmpKey = key + "[" + i + "]";
						String utfString = URLEncoder.encode(tmpValue, "UTF-8");
						String encodedKey = URLEncoder.encode(tmpKey, "UTF-8");
						sBuffer.append("&");
						sBuffer.append(encodedKey.replaceAll("\\+", "%20"))
								.append("=").append(utfString.replaceAll("\\+", "%20"));
					}
				} else {
					String utfString = URLEncoder.encode(
							new String(((String) params.get(key)).getBytes("UTF-8"), "UTF-8"), "UTF-8");
					String encodedKey = URLEncoder.encode(key, "UTF-8");
					sBuffer.append("&");
					sBuffer.append(encodedKey.replaceAll("\\+", "%20"))
							.append("=").append(utfString.replaceAll("\\+", "%20"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// An empty map returns "" and skips the substring.
		if (sBuffer.length() == 0) {
			return "";
		}
		return sBuffer.substring(1);
	}

	/**
	 * Splits on & and then =, keeping only the first two parts, so "x=a=b" maps x to "a". Values
	 * are not URL-decoded. A later duplicate key overwrites the earlier value but keeps its
	 * position: "a=1&b&a=2" gives {a=2}.
	 */
	protected HashMap<String, String> parseQueryString(String query) {
		HashMap<String, String> dict = new LinkedHashMap<String, String>();
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			String[] elements = pairs[i].split("=");
			// pairs without a value are skipped
			if (elements.length < 2) {
				continue;
			}
			try {
				String key = new String(elements[0].getBytes("UTF-8"), "UTF-8");
				String val = new String(elements[1].getBytes("UTF-8"), "UTF-8");
				dict.put(key, val);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return dict;
	}

	/**
	 * Decodes with the platform default charset. On an IOException it prints the trace and returns
	 * the text read so far.
	 */
	protected String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the BufferedReader.readLine()
		 * method. We iterate until the BufferedReader return null which means there's
		 * no more data to read. Each line will appended to a StringBuilder and returned
		 * as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// A newline follows every line, the last one included, and \r\n endings come back
				// as \n.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The caller's stream is closed here even after a read error.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
	
	/**
	 * Flattens lists and arrays the same way as makeQueryString but leaves keys and values
	 * unencoded. A null or empty map returns null, not an empty list.
	 */
	protected List<NameValuePair> makeNameValuePairs(Map<String, ?> params) {
		if(params!=null && params.size()>0){
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
			String key = "";
			Set<String> set = params.keySet();
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				key = it.next();
				try {
					Object value = params.get(key);
					if (value instanceof List) {
						for (int i = 0; i < ((List<String>) value).size(); i++) {
							String tmpValue = String.valueOf(((List<String>) value).get(i));
							String tmpKey = key + "[" + i + "]";
							nameValuePairs.add(new BasicNameValuePair(tmpKey, tmpValue));
						}
					} else if (value.getClass().isArray()) {
						Object[] tmpArr = (Object[]) value;
						for (int i = 0; i < tmpArr.length; i++) {
							String tmpValue = String.valueOf(tmpArr[i]);
							String tmpKey = key + "[" + i + "]";
							nameValuePairs.add(new BasicNameValuePair(tmpKey, tmpValue));
						}
					} else {
						// Encoding to UTF-8 and decoding back yields the same text, so this passes
						// the String through.
						String utfString = new String(((String) params.get(key)).getBytes("UTF-8"), "UTF-8");						
						nameValuePairs.add(new BasicNameValuePair(key, utfString));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return nameValuePairs;
		} else {
			return null;
		}
	}	
}
