// Stand-in for an Exchange server's web services endpoint (EWS), which cannot run here: a small
// loopback HTTP program that answers the SOAP calls CreateItem, CreateAttachment and SendItem,
// keeps every message sent and prints it. Start: java -cp stubs/target/stubs-1.0.jar
// stubs.ExchangeServer [port]; the service URI is then http://127.0.0.1:PORT/EWS/Exchange.asmx
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Answers SOAP posts on the loopback address by parsing the request Body's first element and
 * dispatching on its local name to CreateItem, CreateAttachment or SendItem. It keeps created
 * messages in a map under generated ids and every delivered one in a list that getSentMessages
 * returns. Unlike an Exchange server, it checks no credentials, accepts any path and ignores any
 * ChangeKey it is sent.
 */
public class ExchangeServer {

	static final String TYPES = "http://schemas.microsoft.com/exchange/services/2006/types";

	/** A message as created, and once sent, as delivered. */
	public static class Message {
		public String subject;
		public String bodyType;
		public String body;
		public List<String> to = new ArrayList<String>();
		public List<String> cc = new ArrayList<String>();
		/** Attachment name to content; content ids in contentIds under the same name. */
		public Map<String, byte[]> attachments = new LinkedHashMap<String, byte[]>();
		public Map<String, String> contentIds = new HashMap<String, String>();
		int changes = 0;

		String changeKey() {
			return "CK" + changes;
		}
	}

	private final HttpServer server;
	private final Map<String, Message> items = new HashMap<String, Message>();
	private final List<Message> sent = new ArrayList<Message>();
	private int nextId = 0;

	public ExchangeServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getServiceUri() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/EWS/Exchange.asmx";
	}

	public synchronized List<Message> getSentMessages() {
		return new ArrayList<Message>(sent);
	}

	private void handle(HttpExchange exchange) {
		try {
			String reply;
			int status = 200;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
				Element operation = firstChild((Element) request.getDocumentElement()
						.getElementsByTagNameNS("*", "Body").item(0));
				reply = answer(operation);
			} catch (Exception e) {
				status = 500;
				reply = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
						+ "</faultstring></s:Fault>";
			}
			// The server version in this header is fixed, whereas a real Exchange server reports
			// its own version.
			byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Header>"
					+ "<h:ServerVersionInfo MajorVersion=\"8\" MinorVersion=\"1\" MajorBuildNumber=\"0\" MinorBuildNumber=\"0\""
					+ " xmlns:h=\"" + TYPES + "\"/></s:Header><s:Body>" + reply + "</s:Body></s:Envelope>")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private synchronized String answer(Element operation) throws Exception {
		String name = operation.getLocalName();
		System.out.println("EWS " + name);
		StringBuilder out = new StringBuilder();
		if (name.equals("CreateItem")) {
			String disposition = operation.getAttribute("MessageDisposition");
			for (Element element : children(child(operation, "Items"))) {
				Message message = new Message();
				message.subject = text(child(element, "Subject"));
				Element body = child(element, "Body");
				message.body = text(body);
				message.bodyType = body == null ? null : body.getAttribute("BodyType");
				message.to = addresses(child(element, "ToRecipients"));
				message.cc = addresses(child(element, "CcRecipients"));
				String id = "item" + (++nextId);
				items.put(id, message);
				if (disposition.startsWith("Send")) {
					deliver(message);
				}
				out.append(disposition.equals("SendOnly") ? "" : "<t:Message><t:ItemId Id=\"" + id
						+ "\" ChangeKey=\"" + message.changeKey() + "\"/></t:Message>");
			}
			return response(name, message(name, "<m:Items>" + out + "</m:Items>"));
		}
		if (name.equals("CreateAttachment")) {
			String id = child(operation, "ParentItemId").getAttribute("Id");
			Message message = item(id);
			for (Element element : children(child(operation, "Attachments"))) {
				String attachmentName = text(child(element, "Name"));
				message.attachments.put(attachmentName, Base64.getMimeDecoder().decode(text(child(element, "Content"))));
				message.contentIds.put(attachmentName, text(child(element, "ContentId")));
				message.changes++;
				// one response message for each attachment
				out.append(message(name, "<m:Attachments><t:FileAttachment><t:AttachmentId Id=\"" + id + "-"
						+ message.attachments.size() + "\" RootItemId=\"" + id + "\" RootItemChangeKey=\""
						+ message.changeKey() + "\"/></t:FileAttachment></m:Attachments>"));
			}
			return response(name, out.toString());
		}
		if (name.equals("SendItem")) {
			for (Element itemId : children(child(operation, "ItemIds"))) {
				deliver(item(itemId.getAttribute("Id")));
			}
			return response(name, message(name, ""));
		}
		throw new Exception("Operation not served: " + name);
	}

	private Message item(String id) throws Exception {
		Message message = items.get(id);
		// An unknown item id becomes a SOAP fault with HTTP 500 here, whereas Exchange reports a
		// missing item as a response message with ResponseClass Error and ErrorItemNotFound.
		if (message == null) {
			throw new Exception("No item " + id);
		}
		return message;
	}

	private void deliver(Message message) {
		sent.add(message);
		System.out.println("EWS mail sent: subject \"" + message.subject + "\", to " + message.to + ", cc "
				+ message.cc + ", attachments " + message.attachments.keySet() + ", " + message.bodyType + " body:");
		System.out.println(message.body);
	}

	private static String response(String operation, String messages) {
		return "<m:" + operation + "Response xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\""
				+ " xmlns:t=\"" + TYPES + "\"><m:ResponseMessages>" + messages + "</m:ResponseMessages></m:"
				+ operation + "Response>";
	}

	private static String message(String operation, String content) {
		return "<m:" + operation + "ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>"
				+ content + "</m:" + operation + "ResponseMessage>";
	}

	private static List<String> addresses(Element recipients) {
		List<String> result = new ArrayList<String>();
		for (Element mailbox : children(recipients)) {
			result.add(text(child(mailbox, "EmailAddress")));
		}
		return result;
	}

	private static List<Element> children(Element parent) {
		List<Element> result = new ArrayList<Element>();
		if (parent != null) {
			NodeList nodes = parent.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
					result.add((Element) nodes.item(i));
				}
			}
		}
		return result;
	}

	private static Element firstChild(Element parent) {
		return children(parent).get(0);
	}

	private static Element child(Element parent, String localName) {
		for (Element element : children(parent)) {
			if (element.getLocalName().equals(localName)) {
				return element;
			}
		}
		return null;
	}

	private static String text(Element element) {
		return element == null ? null : element.getTextContent();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws Exception {
		ExchangeServer server = new ExchangeServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.start();
		System.out.println("EWS stand-in listening, service URI " + server.getServiceUri());
	}
}
