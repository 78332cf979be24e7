/* Stand-in for the Facebook SDK's HttpMethod: only the method the app names. */
package com.facebook;

public enum HttpMethod {
	GET
}
