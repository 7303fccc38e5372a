package com.kt.openplatform.sdk;

import java.util.HashMap;

/**
 * Holds untyped values under string keys; callers of getContextData cast the result themselves.
 */
public interface KTOpenApiContext {
	/**
	 * Get context data.
	 * 
	 * @return
	 */
	public HashMap<String, Object> getContext();
	/**
	 * Set context data.
	 * 
	 * @param context
	 */
	public void setContext(HashMap<String, Object> context);
	/**
	 * Check whether it is element in context data.
	 * 
	 * @param key
	 * @return
	 */
	public Boolean hasContextData(String key);
	/**
	 * Get the element in context data.
	 * 
	 * @param key
	 * @return
	 */
	public Object getContextData(String key);
	/**
	 * Set the element in contet data.
	 * 
	 * @param key
	 * @param value
	 */	
	public void setContextData(String key, Object value);
}
