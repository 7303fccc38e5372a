package com.kt.openplatform.sdk;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import opcxml.Resource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * KT Open API SDK Loader, which is used to load xml specifications for KT Open API.
 * </p>
 *
 */

public class KTOpenApiLoader implements Serializable {
	private static final long serialVersionUID = -1091340935828092696L;

	/**
	 * Until load succeeds, m_bLoaded stays false and the maps and info objects stay null. They are
	 * replaced only by a later load call.
	 */
	private boolean m_bLoaded = false;
	private String m_sdkVersion = "";
	private String m_xmlPath = "";
	private KTOpenApiOee m_oeeInfo;
	private KTOpenApiOauth m_oauthInfo;
	private HashMap<String, KTOpenApiGroup> m_apiGroups;
	private HashMap<String, KTOpenApiType> m_types;
	private HashMap<String, KTOpenApi> m_apis;

	/**
	 * default constructor
	 */
	public KTOpenApiLoader() {
		initVars();
	}
	
	private void initVars() {
		m_xmlPath = "";
		m_sdkVersion = "";
		m_bLoaded = false;
	}
	
	/**
	 * to check whether the xml specification has been loaded or not.
	 * @return boolean
	 */
	public boolean isLoaded() {
		return m_bLoaded;
	}
	
	/**
	 * to load the xml specification from "sdk.xml.location" on openplatform-sdk.properties
	 * @param sdkVersion sdk version to be loaded
	 * @return boolean
	 */
	public boolean load(String sdkVersion) {
		// Both lookups sit outside the try block. A missing openplatform-sdk bundle or
		// sdk.xml.location key throws MissingResourceException to the caller instead of making
		// load return false.
		ResourceBundle bundle = ResourceBundle.getBundle("openplatform-sdk");
		String path = bundle.getString("sdk.xml.location");
		int i = 0;
		
		// Version and path are stored before parsing. A failed load still changes what getVersion
		// reports. Fields assigned before the failure keep the new values, the rest keep the
		// previous load's values, and m_bLoaded is reset until this load succeeds.
		m_sdkVersion = sdkVersion;
		m_bLoaded = false;
		String fileName = "KTApiSpec_" + sdkVersion + ".xml";
		// For example, path "specs" and version "2" give "specs/KTApiSpec_2.xml" on Unix. Because
		// that string is later passed to new URL, a non-http location must carry a URL scheme such
		// as file:.
		if (path.startsWith("http")) {
			m_xmlPath = path + "/" + fileName;
		} else {
			m_xmlPath = path + File.separator + fileName;
		}
		
		URL url = null;
		try {
			// "classpath" must match exactly. The file is then resolved relative to the package of
			// opcxml.Resource, and m_xmlPath is not used. If no resource is found, url is null and
			// url.toString() throws, so load returns false.
			if (path.equals("classpath")) {
				url = Resource.class.getResource(fileName);
			} else {
				url = new URL(m_xmlPath);
			}
			System.out.println(url.toString());
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringElementContentWhitespace(true);
			// the specification may come from a remote location, so external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			Document document = null;
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			try (InputStream in = url.openStream()) {
				document = builder.parse(in, "utf-8");
			}
			
			Element eRoot = document.getDocumentElement();
			// Tags are matched by their literal qualified names with the "n1:" prefix, because the
			// factory is not namespace-aware. A document using another prefix matches nothing.
			// item(0) is null when the element is absent, and the constructor then throws, so load
			// returns false.
			Element oauth_element = (Element)eRoot.getElementsByTagName("n1:oauth").item(0);
			Element oee_element = (Element)eRoot.getElementsByTagName("n1:oee").item(0);
			
			m_oauthInfo = new KTOpenApiOauth(oauth_element);
			m_oeeInfo = new KTOpenApiOee(oee_element);

			Element apis_element = (Element)eRoot.getElementsByTagName("n1:apis").item(0);
			NodeList groups_nodeList = apis_element.getElementsByTagName("n1:api_group");
			
			// Groups keep document order. m_apis is a flat, unordered map keyed by API id across
			// all groups. When two groups share an API id, the later group's entry replaces the
			// earlier one here, while each group's own map keeps its entry.
			m_apiGroups = new LinkedHashMap<String, KTOpenApiGroup>(groups_nodeList.getLength());
			m_apis = new HashMap<String, KTOpenApi>();
			
			for (i = 0; i < groups_nodeList.getLength(); i++) {
				Element group_element = (Element)groups_nodeList.item(i);
				
				KTOpenApiGroup ktOpenApiGroup = new KTOpenApiGroup(group_element);
				
				m_apis.putAll(ktOpenApiGroup.getApiList());
				
				// A repeated group id replaces the earlier group in m_apiGroups, but that group's
				// APIs have already been merged into m_apis.
				m_apiGroups.put(ktOpenApiGroup.getId(), ktOpenApiGroup);
			}
			
			Element types_element = (Element)eRoot.getElementsByTagName("n1:types").item(0);
			// getElementsByTagName returns all descendants in document order, so nested n1:type
			// elements are collected too.
			NodeList type_nodeList = types_element.getElementsByTagName("n1:type");
			
			m_types = new LinkedHashMap<String, KTOpenApiType>(type_nodeList.getLength());
			for (i = 0; i < type_nodeList.getLength(); i++) {
				Element type_element = (Element)type_nodeList.item(i);
				
				KTOpenApiType ktOpenApiType = new KTOpenApiType(type_element);
				// A repeated type id replaces the earlier type.
				m_types.put(ktOpenApiType.getId(), ktOpenApiType);
			}
			
			// Bases are linked only after every type is in m_types, so a base may be declared
			// after the type that names it. Only the direct base is linked. An unknown base id
			// leaves getBaseType null.
			Iterator<KTOpenApiType> typeIter = m_types.values().iterator();
			while (typeIter.hasNext()) {
				KTOpenApiType type = typeIter.next();
				if (type.getBase().length() > 0 && type.getBaseType() == null) {
					type.setBaseType(m_types.get(type.getBase()));
				}
			}
			
			// This runs after m_types is complete. An unknown type_ref leaves the input or output
			// type null, and getInParams or getOutParams then return null.
			Iterator<KTOpenApi> iter = m_apis.values().iterator();
			while (iter.hasNext()) {
				KTOpenApi api = iter.next();
				api.setInputType(m_types.get(api.getInputTypeRef()));
				api.setOutputType(m_types.get(api.getOutputTypeRef()));
			}
			
			// This is reached only when every step above has succeeded.
			m_bLoaded = true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 

		return true;
	}
	
	/**
	 * to get SDK version
	 * @return version
	 */
	public String getVersion() {
		return m_sdkVersion;
	}
	
	/**
	 * to get OEE information
	 * @return KTOpenApiOee object
	 */
	public KTOpenApiOee getOeeInfo() {
		return m_oeeInfo;
	}

	/**
	 * to get OAuth information
	 * @return KTOpenApiOauth object
	 */
	public KTOpenApiOauth getOauthInfo() {
		return m_oauthInfo;
	}
	
	/**
	 * to get API grou list
	 * @return the array of all API groups
	 */
	public HashMap<String, KTOpenApiGroup> getApiGroupList() {
		// Returns the internal map itself, in document order. Changes made by the caller affect
		// the loader.
		return m_apiGroups;
	}

	/**
	 * to get a KTOpenApiGroup object
	 * @param String group_id
	 * @return KTOpenApiGroup object
	 */
	public KTOpenApiGroup getApiGroup(String group_id) {
		if (m_apiGroups == null)
			return null;
		return m_apiGroups.get(group_id);
	}
	
	/**
	 * to get a API list for the group
	 * @return the array of all APIs for the group
	 */
	public HashMap<String, KTOpenApi> getGroupApiList(String group_id) {
		if (m_apiGroups == null)
			return null;
		KTOpenApiGroup grp = m_apiGroups.get(group_id);
		if (grp == null)
			return null;
		// Returns the group's own map, not a copy. Returns null for an unknown group id.
		return grp.getApiList();
	}

	/**
	 * to get a KTOpenApi for the API of the group
	 * @param String group_id, String api_id
	 * @return KTOpenApi object
	 */
	public KTOpenApi getApiInfo(String group_id, String api_id) {
		if (m_apiGroups == null)
			return null;
		KTOpenApiGroup grp = m_apiGroups.get(group_id);
		if (grp == null)
			return null;
		// The lookup uses the group's own map. It still finds an API whose id was taken over in
		// the flat map by a later group.
		return grp.getApiInfo(api_id);
	}

	/**
	 * to get a KTOpenApi for the API
	 * @param String api_id
	 * @return KTOpenApi object
	 */
	public KTOpenApi getApiInfo(String api_id) {
		// m_apis is null before the first successful load.
		if (m_apis == null)
			return null;
		return m_apis.get(api_id);
	}
	
	/**
	 * to get the whole APIs
	 * @return Map<String, KTOpenApi> object
	 */
	public Map<String, KTOpenApi> getApiList() {
		return m_apis;
	}
	
	/**
	 * <p>KTOpenApiParam class which is used as a parameter for KT Open API.
	 * </p>
	 */
	public class KTOpenApiParam implements Serializable {
		/**
		 * This is a non-static inner class, as are the other nested classes here. Each instance
		 * holds a reference to its enclosing loader, so serializing one also serializes the
		 * loader. A missing attribute reads as "".
		 */
		private static final long serialVersionUID = 4269560145832155212L;
		String m_name;
		String m_type;
		String m_desc;

		public KTOpenApiParam(Element element) {
			m_name = element.getAttribute("name");
			m_type = element.getAttribute("type");
			m_desc = element.getAttribute("desc");
		}

		/**
		 * get name of parameter for calling KT Open API.
		 * @return name of parameter
		 */
		public String getName() {
			return m_name;
		}
		
		/**
		 * get type of parameter for calling KT Open API.
		 * @return type of parameter
		 */
		public String getType() {
			return m_type;
		}
		
		/**
		 * get description of parameter for calling KT Open API.
		 * @return description of parameter
		 */
		public String getDesc() {
			return m_desc;
		}
	}

	/**
	 * <p>KTOpenApiType class which is used as a type of parameter for KT Open API.
	 * </p>
	 */
	public class KTOpenApiType implements Serializable {
		private static final long serialVersionUID = 1122934067383389992L;
		
		String m_id = "";
		String m_base = "";
		ArrayList<KTOpenApiParam> m_params;
		KTOpenApiType m_base_type;

		public KTOpenApiType(Element element) {
			m_id = element.getAttribute("id");
			// An empty base means the type has no base.
			m_base = element.getAttribute("base");
			
			// All descendant n1:param elements are collected, in document order.
			NodeList param_nodeList = element.getElementsByTagName("n1:param");
			
			m_params = new ArrayList<KTOpenApiParam>(param_nodeList.getLength());
			
			for (int i = 0; i < param_nodeList.getLength(); i++) {
				Element param_element = (Element)param_nodeList.item(i);

				KTOpenApiParam newParam = new KTOpenApiParam(param_element);
				m_params.add(newParam);
			}
		}

		/**
		 * get id of type for calling KT Open API.
		 * @return id of type
		 */
		public String getId() {
			return m_id;
		}
		
		/**
		 * get id of the base type for calling KT Open API.
		 * @return id of the base type
		 */
		public String getBase() {
			return m_base;
		}
		
		/**
		 * get base type for calling KT Open API.
		 * @return base type
		 */
		public KTOpenApiType getBaseType() {
			return m_base_type;
		}
		
		public void setBaseType(KTOpenApiType ktOpenApiType) {
			m_base_type = ktOpenApiType;
		}
		
		/**
		 * get parameters for calling KT Open API.
		 * @return parameters
		 */
		public ArrayList<KTOpenApiParam> getParams(boolean bIncludeBase) {
			// With bIncludeBase and a linked base, a new list is built: the base's own params
			// first, then this type's. The base is asked with false, so a base's base is not
			// included. Otherwise m_params itself is returned, and changing the result changes
			// this type.
			ArrayList<KTOpenApiParam> ret = new ArrayList<KTOpenApiParam>();
			
			if (bIncludeBase && m_base_type != null) {
				ret = m_base_type.getParams(false);
				
				ArrayList<KTOpenApiParam> both = new ArrayList<KTOpenApiParam>();
				
				both.addAll(ret);
				both.addAll(m_params);
				
				return both;
			}
			
			return m_params;
		}

	}	
	
	/**
	 * <p>KTOpenApi class which is used for KT OPEN API.
	 * </p>
	 */
	public class KTOpenApi implements Serializable {
		private static final long serialVersionUID = 2873331952897223770L;
		
		String m_name = "";
		String m_group_id = "";
		String m_id = "";
		String m_type = "";
		String m_is_pay = "";
		String m_oauth_required = "";
		String m_rest_uri = "";
		String m_http_method = "";
		String m_input_type_ref = "";
		String m_output_type_ref = "";
		KTOpenApiType m_input_type = null;
		KTOpenApiType m_output_type = null;

		public KTOpenApi(Element element, String groupId) {
			m_group_id = groupId;
			m_id = element.getAttribute("id");
			m_name = element.getAttribute("name");
			// The id falls back to the name when the id attribute is missing or empty.
			if (m_id.length() <= 0)
				m_id = m_name;
			m_type = element.getAttribute("type");
			m_is_pay = element.getAttribute("is_pay");
			
			m_oauth_required = element.getAttribute("oauth_required");
			
			// The first n1:rest_uri descendant must exist and contain text. Otherwise a
			// NullPointerException fails the whole load. method reads "" when absent.
			Element rest_uri_element = (Element)element.getElementsByTagName("n1:rest_uri").item(0);
			m_http_method = rest_uri_element.getAttribute("method");
			m_rest_uri = rest_uri_element.getFirstChild().getNodeValue();
			
			// n1:input and n1:output are required. A missing one throws here.
			m_input_type_ref = ((Element)element.getElementsByTagName("n1:input").item(0)).getAttribute("type_ref");
			m_output_type_ref = ((Element)element.getElementsByTagName("n1:output").item(0)).getAttribute("type_ref");
		}

		/**
		 * get id of OPEN API.
		 * @return id of OPEN API
		 */
		public String getId() {
			return m_id;
		}
		
		/**
		 * get name of OPEN API.
		 * @return name of OPEN API
		 */
		public String getName() {
			return m_name;
		}
		
		/**
		 * get type of OPEN API.
		 * @return type of OPEN API
		 */
		public String getType() {
			return m_type;
		}
		
		/**
		 * get REST URI of OPEN API.
		 * @return REST URI of OPEN API
		 */
		public String getRestUri() {
			return m_rest_uri;
		}
		
		/**
		 * get HTTP method of REST URI for OPEN API.
		 * @return HTTP method of REST URI for OPEN API
		 */
		public String getHttpMethod() {
			return m_http_method;
		}
		
		/**
		 * get Input type reference of OPEN API.
		 * @return Input type reference of OPEN API
		 */
		public String getInputTypeRef() {
			return m_input_type_ref;
		}
		
		/**
		 * get Output type reference of OPEN API.
		 * @return Output type reference of OPEN API
		 */
		public String getOutputTypeRef() {
			return m_output_type_ref;
		}
		
		/**
		 * get Input type of OPEN API.
		 * @return Input type of OPEN API
		 */
		public KTOpenApiType getInputType() {
			return m_input_type;
		}
		
		/**
		 * get Output type of OPEN API.
		 * @return Output type of OPEN API
		 */
		public KTOpenApiType getOutputType() {
			return m_output_type;
		}
		
		/**
		 * check pay of OPEN API.
		 * @return whether pay of OPEN API or not
		 */
		public boolean isPay() {
			// Anything other than exactly "false", including a missing attribute, counts as paid.
			// "idPay" makes both isPay and isIdPay true.
			return !m_is_pay.equals("false");
		}
		
		/**
		 * check whether id is pay of OPEN API or not.
		 * @return whether id is pay of OPEN API or not
		 */
		public boolean isIdPay() {
			return (m_is_pay.equals("idPay"));
		}
		
		/**
		 * check OATUH required of OPEN API.
		 * @return whether OAUTH required or not
		 */
		public boolean isRequiredOauth() {
			// A missing attribute counts as required. Only exactly "false" turns it off.
			return !m_oauth_required.equals("false");
		}
		
		public void setInputType(KTOpenApiType ktOpenApiType) {
			m_input_type = ktOpenApiType;	
		}
		
		public void setOutputType(KTOpenApiType ktOpenApiType) {
			m_output_type = ktOpenApiType;	
		}
		
		/**
		 * Returns null, not an empty list, when the type was not resolved.
		 */
		public ArrayList<KTOpenApiParam> getInParams(boolean bIncludeBase) {
			if (m_input_type != null) {
				return m_input_type.getParams(bIncludeBase);
			}
			return null;
		}

		public ArrayList<KTOpenApiParam> getOutParams(boolean bIncludeBase) {
			if (m_output_type != null) {
				return m_output_type.getParams(bIncludeBase);
			}
			return null;
		}

		public ArrayList<KTOpenApiParam> getInParams() {
			if (m_input_type != null) {
				return m_input_type.getParams(false);
			}
			return null;
		}

		public ArrayList<KTOpenApiParam> getOutParams() {
			if (m_output_type != null) {
				return m_output_type.getParams(false);
			}
			return null;
		}

		@Override
		public String toString() {
			return m_id + ":" + m_rest_uri;
		}
	}
	
	/**
	 * <p>KTOpenApiGroup class which is used as a group of KT OPEN APIs.
	 * </p>
	 */
	public class KTOpenApiGroup implements Serializable  {
		private static final long serialVersionUID = -4287818937736093161L;
		
		String m_name = "";
		String m_id = "";
		String m_desc = "";
		String m_context_name = "";
		HashMap<String, KTOpenApiLoader.KTOpenApi> m_apis;

		public KTOpenApiGroup(Element element) {
			m_id = element.getAttribute("id");
			m_name = element.getAttribute("name");
			m_desc = element.getAttribute("desc");
			m_context_name = element.getAttribute("context_name");
			
			NodeList api_nodeList = element.getElementsByTagName("n1:api");
			
			m_apis = new LinkedHashMap<String, KTOpenApiLoader.KTOpenApi>(api_nodeList.getLength());
			
			for (int i = 0; i < api_nodeList.getLength(); i++) {
				Element api_element = (Element)api_nodeList.item(i);

				KTOpenApi newApi = new KTOpenApi(api_element, m_id);
				m_apis.put(newApi.getId(), newApi);
			}
		}

		/**
		 * get id of API GROUP.
		 * @return id of API GROUP
		 */
		public String getId() {
			return m_id;
		}
		
		/**
		 * get name of API GROUP.
		 * @return name of API GROUP
		 */
		public String getName() {
			return m_name;
		}
		
		/**
		 * get context of API GROUP.
		 * @return context of API GROUP
		 */
		public String getContextName() {
			return m_context_name;
		}
		
		/**
		 * get desc of API GROUP.
		 * @return desc of API GROUP
		 */
		public String getDesc() {
			return m_desc;
		}
		
		/**
		 * get apis of API GROUP.
		 * @return apis of API GROUP
		 */
		public HashMap<String, KTOpenApi> getApis() {
			return getApiList();
		}
		
		/**
		 * get apis of API GROUP.
		 * @return apis of API GROUP
		 */
		public HashMap<String, KTOpenApi> getApiList() {
			return m_apis;
		}
		
		/**
		 * get api of API GROUP.
		 * @return api of API GROUP
		 */
		public KTOpenApi getApiInfo(String api_id) {
			return m_apis.get(api_id);
		}
		
		@Override
		public String toString() {
			return m_name;
		}
	}

	/**
	 * <p>OAuth class to call Authorize_URL, Access_Token_URL, and Request_Token_URL 
	 * for KT Open API.
	 * </p>
	 */
	
	public class KTOpenApiOauth implements Serializable {
		private static final long serialVersionUID = -5802013996484655464L;
		private String m_version = "";
		private String m_signature_method = "";
		private String m_oauth_root = "";
		private String m_request_token_url = "";
		private String m_authorize_url = "";
		private String m_access_token_url = "";

		public KTOpenApiOauth(Element element) {
			m_version = element.getAttribute("version");
			
			// Signature method and request token URL are read only for version "1.0". For other
			// versions they stay "". The three reads below are required for every version.
			if (m_version.equals("1.0")) {
				m_signature_method = ((Element)element.getElementsByTagName("n1:signature_method").item(0)).getFirstChild().getNodeValue();
				m_request_token_url = ((Element)element.getElementsByTagName("n1:request_token_url").item(0)).getFirstChild().getNodeValue();
			}
			
			m_oauth_root = ((Element)element.getElementsByTagName("n1:oauth_root").item(0)).getFirstChild().getNodeValue();
			m_authorize_url = ((Element)element.getElementsByTagName("n1:authorize_url").item(0)).getFirstChild().getNodeValue();
			m_access_token_url = ((Element)element.getElementsByTagName("n1:access_token_url").item(0)).getFirstChild().getNodeValue();
		}
		
		/**
		 * get version of OAuth to call Authorize_URL, Access_Token_URL, and Request_Token_URL for KT Open API.
		 * @return version of OAuth
		 */
		public String getVersion() {
			return m_version;
		}
		
		/**
		 * get signature method to call Authorize_URL, Access_Token_URL, and Request_Token_URL for KT Open API.
		 * @return signature method to call Authorize_URL, Access_Token_URL, and Request_Token_URL for KT Open API
		 */
		public String getSignatureMethod() {
			return m_signature_method;
		}
		
		/**
		 * get OAUTH_ROOT to call Authorize_URL, Access_Token_URL, and Request_Token_URL for KT Open API.
		 * @return oauth root to call Authorize_URL, Access_Token_URL, and Request_Token_URL for KT Open API
		 */
		public String getOauthRoot() {
			return m_oauth_root;
		}
		
		/**
		 * get REQUEST_TOKEN_URL to call Authorize_URL, Access_Token_URL, and Request_Token_URL for KT Open API.
		 * @return Request_Token_URL to call Authorize_URL, Access_Token_URL, and Request_Token_URL for KT Open API
		 */
		public String getRequestTokenUrl() {
			return m_request_token_url;
		}
		
		/**
		 * get AUTHORIZE_URL to call Authorize_URL, Access_Token_URL, and Request_Token_URL for KT Open API.
		 * @return authorize url to call Authorize_URL, Access_Token_URL, and Request_Token_URL for KT Open API
		 */
		public String getAuthorizeUrl() {
			return m_authorize_url;
		}
		
		/**
		 * get ACCESS_TOKEN_URL to call Authorize_URL, Access_Token_URL, and Request_Token_URL for KT Open API.
		 * @return access token url to call Authorize_URL, Access_Token_URL, and Request_Token_URL for KT Open API
		 */
		public String getAccessTokenUrl() {
			return m_access_token_url;
		}
	}

	/**
	 * <p>OEE class to call KT Open API End-Point, such as Host, Port, SSL Port, API Root,
	 * and, Authorization Method.
	 * </p>
	 */
	public class KTOpenApiOee implements Serializable {
		private static final long serialVersionUID = -6960556629776367619L;
		
		String m_host = "";
		String m_port = "";
		String m_ssl_port = "";
		String m_api_root = "";
		String m_authz_method = "";

		public KTOpenApiOee(Element element) {
			// All five elements must exist and contain text, or load fails. Ports stay strings and
			// are not parsed.
			m_host = ((Element)element.getElementsByTagName("n1:host").item(0)).getFirstChild().getNodeValue();
			m_port = ((Element)element.getElementsByTagName("n1:port").item(0)).getFirstChild().getNodeValue();
			m_ssl_port = ((Element)element.getElementsByTagName("n1:ssl_port").item(0)).getFirstChild().getNodeValue();
			m_api_root = ((Element)element.getElementsByTagName("n1:api_root").item(0)).getFirstChild().getNodeValue();
			m_authz_method = ((Element)element.getElementsByTagName("n1:authz_method").item(0)).getFirstChild().getNodeValue();
		}

		/**
		 * get HOST for KT OPEN API.
		 * @return host for KT OPEN API
		 */
		public String getHost() {
			return m_host;
		}

		/**
		 * get PORT for KT OPEN API.
		 * @return port for KT OPEN API
		 */
		public String getPort() {
			return m_port;
		}

		/**
		 * get SSL PORT for KT OPEN API.
		 * @return ssl port for KT OPEN API
		 */
		public String getSslPort() {
			return m_ssl_port;
		}

		/**
		 * get API ROOT for KT OPEN API.
		 * @return api root for KT OPEN API
		 */
		public String getApiRoot() {
			return m_api_root;
		}

		/**
		 * get AUTHZ Method for KT OPEN API.
		 * @return authz method for KT OPEN API
		 */
		public String getAuthzMethod() {
			return m_authz_method;
		}
		
	}
	
}
