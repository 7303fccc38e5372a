/*
 * Static helpers for non-OAuth HTTP calls. connect opens an HttpURLConnection with a fixed
 * User-Agent and returns null on failure. sendRequest builds on it: it sets the method and a
 * form-urlencoded content type, adds extra headers, and writes the body as key=value pairs for any
 * method but GET. It then reads the whole response, from the error stream when the status is 400
 * or above, and returns it as a UTF-8 string, or null on any failure.
 */
package com.kt.openplatform.sdk.caller;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Http Method 호출
 *  - OAuth방식이 아닌 Rest(Http) 방식 접속 담당  
 *
 */
public class HttpCaller {

    /**
     * HTTPS 접속시 SSL 인증서 무시
     */
    public static void disableSSLCertificateChecking() {  
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {  
              
            @Override  
            public X509Certificate[] getAcceptedIssuers() {  
                return null;  
            }  
          
            @Override  
            public void checkClientTrusted(X509Certificate[] certs, String authType) {}  
              
            @Override  
            public void checkServerTrusted(X509Certificate[] certs, String authType) {}  
        } };  
          
        try {  
            SSLContext sc = SSLContext.getInstance("SSL");  
            sc.init(null, trustAllCerts, new SecureRandom());  
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());  
          
            // Create all-trusting host name verifier  
            HostnameVerifier allHostsValid = new HostnameVerifier() {  
                public boolean verify(String hostname, SSLSession session) { return true; }  
                };  
          
            HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);  
          
        } catch (KeyManagementException kme) {  
            kme.printStackTrace();  
        } catch (NoSuchAlgorithmException nsae) {  
            nsae.printStackTrace();  
        }  
  
    }  

    /**
     * HttpURLConnection 객체 리턴
     */
    protected final static HttpURLConnection connect(String url) {      
        // Returns null when the URL is malformed or opening fails; callers must check, as
        // sendRequest does.
        URL httpURL = null;
        HttpURLConnection con = null;
        
        try{

            httpURL = new URL(url);
            con = (HttpURLConnection)httpURL.openConnection();
            con.addRequestProperty("User-Agent", "KTOpenPlatformSDK");      
        }catch(Exception e){
            System.out.println("httpC> catch Exception : HttpURLConnection connect("+url+")");
            e.printStackTrace();
            con = null;
        }
        
        return con;
    }

    /**
     * HTTP 요청 호출 (form-urlencoded 본문 전송)
     */
    public static String sendRequest(String url, String method, Map<String, ?> body, Map<String, String> headers) {

        HttpURLConnection con = connect(url);
        String result = null;
        if (con != null) {
            try {
                // The method is upper-cased, so "post" becomes "POST".
                con.setRequestMethod(method.toUpperCase());
                con.setRequestProperty("content-type", "application/x-www-form-urlencoded");
                con.setUseCaches(false);
                // A body is written only for methods other than GET; for GET the pairs are still
                // built below but never sent.
                con.setDoOutput(!"GET".equalsIgnoreCase(method));

                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        con.addRequestProperty(header.getKey(), header.getValue());
                    }
                }

                // body must not be null, and every value must be a non-null String, otherwise the
                // cast or encode throws and the catch below leaves result null.
                Iterator<String> it = body.keySet().iterator();
                String key = null;
                String val = null;
                StringBuffer sb = new StringBuffer();
                while (it.hasNext()) {
                    key = it.next();
                    val = (String) body.get(key);
                    // Only values are URL-encoded, keys are not; for {a:"1", b:"x y"} this builds
                    // "&a=1&b=x+y", in the map's iteration order.
                    sb.append("&").append(key).append("=").append(URLEncoder.encode(val, "UTF8"));
                }
                if (con.getDoOutput()) {
                    // The leading "&" is dropped, so the example above is sent as "a=1&b=x+y".
                    con.getOutputStream().write((sb.length() > 0 ? sb.substring(1) : "").getBytes());
                    con.getOutputStream().flush();
                }

                InputStream inputStream;
                // Statuses of 400 and above are read from the error stream, so the server's error
                // body is returned instead of an exception.
                if (con.getResponseCode() >= 400) {
                    inputStream = con.getErrorStream();
                } else {
                    inputStream = con.getInputStream();
                }

                int length  = -1;    
                byte[] buffer = new byte[1024];
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                ByteArrayOutputStream bytOStream = new ByteArrayOutputStream(1024);

                // Copies the response in 1024-byte chunks until end of stream.
                while((length = bis.read(buffer)) != -1) {
                    bytOStream.write(buffer, 0, length);
                }

                byte[] result_bytes = bytOStream.toByteArray();    
                bytOStream.close();
                bis.close();
                result = new String(result_bytes, 0, result_bytes.length, "UTF8");
                System.out.println("httpC> result==>"+result);

            } catch(Exception e) {
                System.out.println("httpC> catch Exception : byte[] postRequest("+url+")");
                e.printStackTrace();

            } finally {
                // Closing errors are ignored; getInputStream can throw here for error statuses,
                // which is swallowed.
                try { con.getInputStream().close(); } catch (Exception e2) {}
                try { con.getOutputStream().close(); } catch (Exception e2) {}
                con.disconnect();
            }

        } else {
            // With no connection the method skips the request and returns null.
            System.out.println("httpC> Http connection failed !!! ("+url+", "+"body"+")");
        }

        // Null means any failure; a response body is returned even for HTTP error statuses.
        return result;
    }

}
