/*
 * Chooses the request header type from the container's header type setting.
 */
package com.dratetro.af.session;

import com.dratetro.af.AnalysisContainer;

public class RequestHeaderFactory {
	public static RequestHeader_I createRequestHeader(AnalysisContainer p_Container, int p_NoOfOps) {
		// With no container a test header with version -5 is built. Header types 1 and 10 give a
		// RequestHeaderV1, and any type not listed gives null.
		if (p_Container == null) {
			return new RequestHeaderTest(p_NoOfOps, -5);
		}
		switch (p_Container.get_HeaderType()) {
		// Negative header types are test headers
		case -5:
		case -3:
		case -2:
		case -1:
			return new RequestHeaderTest(p_NoOfOps, p_Container.get_HeaderType());
		case 1:
		case 10:
			return new RequestHeaderV1(p_Container, p_NoOfOps);
		}
		return null;
	}
}
