/*
 * Stand-in for the city's servers, which can't be had here: the SOAP web service
 * lgcalendarsrv.asmx (registration, inquiries, pictures, events, phone numbers), the timeline
 * service's user_timeline.json and the city's web page. Run from the project's root:
 *
 *     java stubs/cityservice/CityService.java
 *
 * It listens on 127.0.0.1:80, reads events.txt, phonenumbers.txt and timeline.txt beside it (one
 * record a line, fields separated by tabs), and keeps what it is sent in memory. stubs/hosts maps
 * the app's host names to it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CityService
{
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final Path DATA = Path.of("stubs", "cityservice");

	/** user name -> email, as registered */
	final Map<String, String> accounts = new LinkedHashMap<>();
	final Map<String, byte[]> pictures = new LinkedHashMap<>();
	int nextInquiry = 1001;
	final List<String[]> events;
	final List<String[]> numbers;
	final List<String[]> posts;

	CityService() throws IOException
	{
		events = read("events.txt");
		numbers = read("phonenumbers.txt");
		posts = read("timeline.txt");
	}

	static List<String[]> read(String name) throws IOException
	{
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.resolve(name), StandardCharsets.UTF_8))
		{
			if (!line.isBlank() && !line.startsWith("#"))
				rows.add(line.split("\t", -1));
		}
		return rows;
	}

	public static void main(String[] args) throws Exception
	{
		CityService service = new CityService();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", service::handle);
		server.start();
		System.out.println("CityService listening on 127.0.0.1:80");
	}

	void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("POST") && path.equalsIgnoreCase("/lgcalendarsrv.asmx"))
				soap(ex);
			else if (path.equals("/1/statuses/user_timeline.json"))
				timeline(ex);
			else if (path.equals("/"))
				send(ex, 200, "text/html", "<html><body><h1>City of Example</h1>"
						+ "<p>News, meetings and services of the city.</p></body></html>");
			else
				send(ex, 404, "text/plain", "Not found");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(bytes);
		}
	}

	// SOAP ********************************************************************

	void soap(HttpExchange ex) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()))
				.getDocumentElement();
		Element call = firstChild(firstChild(root));
		String method = call.getLocalName();
		// as an ASP.NET service, it reads parameters only in its namespace: the SOAPAction's
		// without the method's name
		String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
		String serviceNs = action.substring(0, Math.max(0, action.length() - method.length()));
		Map<String, String> p = new LinkedHashMap<>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && serviceNs.equals(n.getNamespaceURI()))
				p.put(n.getLocalName(), n.getTextContent());
		}

		String result;
		try
		{
			result = answer(method, p);
		}
		catch (IllegalArgumentException e)
		{
			send(ex, 500, "text/xml", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ esc(e.getMessage()) + "</faultstring></soap:Fault>"));
			return;
		}
		String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
		send(ex, 200, "text/xml", envelope("<" + method + "Response xmlns=\"" + esc(ns) + "\"><" + method + "Result>"
				+ result + "</" + method + "Result></" + method + "Response>"));
	}

	static Element firstChild(Element e)
	{
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
				return (Element) n;
		}
		throw new IllegalStateException("no element in " + e.getLocalName());
	}

	static String envelope(String body)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>";
	}

	/** The Result's content for the method; an IllegalArgumentException becomes a SOAP Fault. */
	String answer(String method, Map<String, String> p)
	{
		switch (method)
		{
		case "SaveRegistrationInfo":
			return saveRegistration(p.getOrDefault("pUser", "").trim(), p.getOrDefault("pEmail", "").trim());
		case "VerifyExistingRegistration":
			String user = p.getOrDefault("User", "").trim();
			String email = p.getOrDefault("Email", "").trim();
			String key = findKey(accounts.keySet(), user);
			if (key == null)
				return verdict(false, "No account with the user name " + user + ".");
			if (!accounts.get(key).equalsIgnoreCase(email))
				return verdict(false, "The email does not match the account " + user + ".");
			return verdict(true, "Welcome back, " + key + ".");
		case "RecoverUserName":
			String to = p.getOrDefault("Email", "").trim();
			String owner = userOfEmail(to);
			if (owner == null)
				return verdict(false, "No account uses " + to + ".");
			System.out.println("Mail to " + to + ": Your user name is " + owner + ".");
			return verdict(true, "Your user name was sent to " + to + ".");
		case "SendIssueAndroid":
			return sendIssue(p);
		case "UploadPic":
			byte[] pic = decode(p.get("ImgIn"));
			String name = "pic-" + (pictures.size() + 1) + ".jpg";
			pictures.put(name, pic);
			System.out.println("Picture " + name + " stored: " + pic.length + " bytes");
			return "<Name>" + name + "</Name><Content>" + pic.length + "</Content>";
		case "GetEventHeaderAndroid":
			return eventHeaders(p);
		case "GetCalEventTypes":
			return distinct(events, 1);
		case "GetEventDetailsByID":
			for (String[] e : events)
			{
				if (e[0].equals(p.getOrDefault("EventID", "").trim()))
					return field("Content", e[6]) + field("Venue", e[7]) + field("URL", e[8]);
			}
			throw new IllegalArgumentException("No event with the ID " + p.get("EventID") + ".");
		case "GetPhoneNbrCategories":
			return distinct(numbers, 2);
		case "GetImportantPhoneNumbers":
			StringBuilder sb = new StringBuilder();
			for (String[] n : numbers)
				sb.append("<ImportantPhoneNumber>").append(field("Name", n[0])).append(field("PhoneNbrMain", n[1]))
						.append(field("Category", n[2])).append("</ImportantPhoneNumber>");
			return sb.toString();
		default:
			throw new IllegalArgumentException("Server did not recognize the method " + method + ".");
		}
	}

	/** The column's values, in order and without repeats, comma-separated. */
	static String distinct(List<String[]> rows, int column)
	{
		LinkedHashSet<String> values = new LinkedHashSet<>();
		for (String[] row : rows)
			values.add(row[column]);
		return esc(String.join(",", values));
	}

	String saveRegistration(String user, String email)
	{
		if (user.isEmpty() || email.isEmpty())
			return verdict(false, "A user name and an email are required.");
		if (findKey(accounts.keySet(), user) != null)
			return verdict(false, "The user name " + user + " is already registered.");
		if (userOfEmail(email) != null)
			return verdict(false, "The email " + email + " is already registered.");
		accounts.put(user, email);
		return verdict(true, "Welcome, " + user + "! Your account is registered.");
	}

	static String findKey(Iterable<String> keys, String wanted)
	{
		for (String k : keys)
		{
			if (k.equalsIgnoreCase(wanted))
				return k;
		}
		return null;
	}

	/** The user name whose email is the one given. */
	String userOfEmail(String email)
	{
		for (Map.Entry<String, String> a : accounts.entrySet())
		{
			if (a.getValue().equalsIgnoreCase(email))
				return a.getKey();
		}
		return null;
	}

	static String verdict(boolean valid, String message)
	{
		return "<Message>" + esc(message) + "</Message><IsValid>" + valid + "</IsValid>";
	}

	String sendIssue(Map<String, String> p)
	{
		String img = p.getOrDefault("ImgIn", "none").trim();
		String photo = img.equals("none") ? "none" : decode(img).length + " bytes";
		int number = nextInquiry++;
		System.out.println("Inquiry " + number + " stored: Lat=" + p.get("Lat") + " Long=" + p.get("Long")
				+ " Email=" + p.get("Email") + " Cat=" + p.get("Cat") + " Type=" + p.get("Type")
				+ " Details=" + p.get("Details") + " Photo=" + photo);
		return String.valueOf(number);
	}

	static byte[] decode(String base64)
	{
		if (base64 == null)
			throw new IllegalArgumentException("No picture was sent.");
		return Base64.getMimeDecoder().decode(base64.trim());
	}

	/** Events whose type's flag is "true": pChamber ChamberRSS, pPA PAiCal, pLLC LLCenter, pLLG TalleZa. */
	String eventHeaders(Map<String, String> p)
	{
		Map<String, String> flags = Map.of("ChamberRSS", "pChamber", "PAiCal", "pPA", "LLCenter", "pLLC", "TalleZa", "pLLG");
		StringBuilder sb = new StringBuilder();
		for (String[] e : events)
		{
			if ("true".equalsIgnoreCase(p.get(flags.get(e[1]))))
				sb.append("<CalEventHeader>").append(field("ID", e[0])).append(field("Title", e[2]))
						.append(field("StartDate", e[3])).append(field("EndTime", e[4]))
						.append(field("EventType", e[1])).append(field("Color", e[5])).append("</CalEventHeader>");
		}
		return sb.toString();
	}

	static String field(String name, String value)
	{
		return value.isEmpty() ? "<" + name + " />" : "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// Timeline ****************************************************************

	void timeline(HttpExchange ex) throws IOException
	{
		String name = null;
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
		{
			if (pair.startsWith("screen_name="))
				name = URLDecoder.decode(pair.substring(12), StandardCharsets.UTF_8);
		}
		List<String[]> mine = new ArrayList<>();
		for (String[] post : posts)
		{
			if (post[0].equalsIgnoreCase(String.valueOf(name)))
				mine.add(post);
		}
		if (mine.isEmpty())
		{
			send(ex, 404, "application/json", "{\"errors\":[{\"message\":\"Sorry, that page does not exist\"}]}");
			return;
		}
		SimpleDateFormat fmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		mine.sort(Comparator.comparing((String[] post) -> {
			try
			{
				return fmt.parse(post[2]);
			}
			catch (java.text.ParseException e)
			{
				throw new IllegalStateException(e);
			}
		}).reversed());
		// Each post is written with only created_at, text and the user's screen_name and
		// profile_image_url, whereas the public timeline service's entries carry many more fields,
		// such as each post's id.
		StringBuilder sb = new StringBuilder("[");
		for (String[] post : mine)
		{
			sb.append(sb.length() > 1 ? "," : "").append("{\"created_at\":").append(json(post[2]))
					.append(",\"text\":").append(json(post[3])).append(",\"user\":{\"screen_name\":")
					.append(json(post[0])).append(",\"profile_image_url\":").append(json(post[1])).append("}}");
		}
		send(ex, 200, "application/json", sb.append("]").toString());
	}

	static String json(String s)
	{
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
