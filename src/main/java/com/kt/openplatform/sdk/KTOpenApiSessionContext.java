/*
 * Keeps one context map in a single servlet session attribute and reads and writes individual
 * entries through it; an empty map is treated the same as no map.
 */
package com.kt.openplatform.sdk;

import java.util.HashMap;

import javax.servlet.http.HttpSession;

public class KTOpenApiSessionContext implements KTOpenApiContext{
	private static final String DEF_KTOPENAPI_CONTEXT = "ktopenapi_context";
	private HttpSession m_session;
	
	public KTOpenApiSessionContext(HttpSession session) {
		m_session = session;
	}
	
	private boolean hasContext() {
		@SuppressWarnings("unchecked")
		HashMap<String,Object> context = (HashMap<String,Object>)m_session.getAttribute(DEF_KTOPENAPI_CONTEXT);
		
		// An empty map counts as absent, so getContext returns null for it and setContextData then
		// starts a new map.
		if(context == null || context.isEmpty())
			return false;
		else
			return true;
	}
	
	@SuppressWarnings("unchecked")
	public HashMap<String,Object> getContext() {
		HashMap<String,Object> context = null;
		if(hasContext()){
			context = (HashMap<String,Object>)m_session.getAttribute(DEF_KTOPENAPI_CONTEXT);
		}
		
		return context;
	}
	
	public void setContext(HashMap<String,Object> context) {
		m_session.setAttribute(DEF_KTOPENAPI_CONTEXT, context);
	}
	
	public Boolean hasContextData(String key) {
		HashMap<String,Object> context = getContext();
		if(context != null) {
			Object val = context.get(key);
			if(val != null) {
				return true;
			}
		}
		return false;
	}
	
	public Object getContextData(String key) {
		HashMap<String,Object> context = getContext();
		if(context != null) {
			Object val = context.get(key);
			if(val != null) {
				return val;
			}
		}
		return null;
	}
	
	public void setContextData(String key, Object val) {
		HashMap<String,Object> context = getContext();
		if(context == null)
			context = new HashMap<String,Object>();
		
		context.put(key, val);
		// Writing the map back is needed when it was just created, and it also refreshes the
		// session attribute for an existing map.
		setContext(context);
	}
}
