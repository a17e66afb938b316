/*
 * Registers Commons Digester rules that build a session's Proxy and Request objects from XML. Each
 * created object is pushed when its element opens and popped when it closes. Element text fills
 * its properties, and addSetNext passes it to the object beneath it on the stack. Name-value pairs
 * go into Parameters or Headers. Those, the bodies and the Response go into a Request, and each
 * Request is added to the enclosing object.
 */
package com.ralravel.checkcenter.check.httpsession;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

public class HTTPSessionRuleSet extends CheckRuleSet {
	
	public HTTPSessionRuleSet(String context) {
		super(context);
	}

	@Override
	public void addRuleInstances(Digester digester) {
		// Every pattern below starts with this prefix, so the elements must sit under the context
		// path followed by data/httpSessionCheck/session.
		String name =context + "/data/httpSessionCheck/session/";
		
		digester.addSetProperties(name);
		digester.addObjectCreate(name + "proxy", "com.ralravel.checkcenter.check.httpsession.Proxy");
		digester.addBeanPropertySetter(name + "proxy/host");
		digester.addBeanPropertySetter(name + "proxy/port");
		digester.addBeanPropertySetter(name + "proxy/user");
		digester.addBeanPropertySetter(name + "proxy/password");
		// Fires when the proxy element closes, handing the filled Proxy to setProxy on the object
		// below it.
		digester.addSetNext(name + "proxy", "setProxy","com.ralravel.checkcenter.check.httpsession.Proxy" );
		
		digester.addObjectCreate(name + "request", "com.ralravel.checkcenter.check.httpsession.Request");
		// Attributes of the request element are copied onto the Request as bean properties; the
		// description, url and timeout child elements then set their own fields.
		digester.addSetProperties(name + "request");
		digester.addBeanPropertySetter(name + "request/description");
		digester.addBeanPropertySetter(name + "request/url");
		digester.addBeanPropertySetter(name + "request/timeout");
		
		digester.addObjectCreate(name + "request/parms", "com.ralravel.checkcenter.check.httpsession.Parameters");
		digester.addObjectCreate(name + "request/parms/namevalue", "com.ralravel.checkcenter.check.httpsession.NameValue");
		digester.addBeanPropertySetter(name + "request/parms/namevalue/name");
		digester.addBeanPropertySetter(name + "request/parms/namevalue/value");
		// Each pair is added when its namevalue element closes. A parms element with three pairs
		// therefore calls addNameValue three times, in document order, before setParms runs when
		// parms closes.
		digester.addSetNext(name + "request/parms/namevalue", "addNameValue","com.ralravel.checkcenter.check.httpsession.NameValue" );
		digester.addSetNext(name + "request/parms", "setParms","com.ralravel.checkcenter.check.httpsession.Parameters" );
	
		digester.addObjectCreate(name + "request/headers", "com.ralravel.checkcenter.check.httpsession.Headers");
		digester.addObjectCreate(name + "request/headers/namevalue", "com.ralravel.checkcenter.check.httpsession.NameValue");
		digester.addBeanPropertySetter(name + "request/headers/namevalue/name");
		digester.addBeanPropertySetter(name + "request/headers/namevalue/value");
		digester.addSetNext(name + "request/headers/namevalue", "addNameValue","com.ralravel.checkcenter.check.httpsession.NameValue" );
		digester.addSetNext(name + "request/headers", "setHeaders","com.ralravel.checkcenter.check.httpsession.Headers" );

		digester.addObjectCreate(name + "request/stringBody", "com.ralravel.checkcenter.check.httpsession.StringBody");
		digester.addSetProperties(name + "request/stringBody");
		// Here the element's own body text becomes the content property, rather than the text of a
		// child element.
		digester.addBeanPropertySetter(name + "request/stringBody","content");
		digester.addSetNext(name + "request/stringBody", "setStringBody","com.ralravel.checkcenter.check.httpsession.StringBody" );
		
		digester.addObjectCreate(name + "request/binaryBody", "com.ralravel.checkcenter.check.httpsession.BinaryBody");
		digester.addBeanPropertySetter(name + "request/binaryBody","content");
		digester.addSetNext(name + "request/binaryBody", "setBinaryBody","com.ralravel.checkcenter.check.httpsession.BinaryBody" );
		
		digester.addObjectCreate(name + "request/response", "com.ralravel.checkcenter.check.httpsession.Response");
		digester.addBeanPropertySetter(name + "request/response/status");
		digester.addBeanPropertySetter(name + "request/response/checkPattern");
		digester.addBeanPropertySetter(name + "request/response/showPattern");
		digester.addSetNext(name + "request/response", "setResponse","com.ralravel.checkcenter.check.httpsession.Response" );
		
		// Registered last, but it fires only when the request element closes, after all its
		// children are attached. Each request element gives one addRequest call.
		digester.addSetNext(name + "request", "addRequest","com.ralravel.checkcenter.check.httpsession.Request" );
		
	}

}
