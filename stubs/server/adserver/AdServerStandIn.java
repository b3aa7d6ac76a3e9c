// Stand-in for the IxriLix ad server, not the server itself. It listens on 127.0.0.1 at a free port,
// answers /a.htm with the <ad> of the file beside it that is named by the request's ad space id
// (banner.xml for sp=banner), its ${server} pointing back at itself, serves the material files
// beside it, and prints each request's query.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServerStandIn {
	static final File FOLDER = new File("stubs/server/adserver");

	public final List<String> queries = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public AdServerStandIn() throws IOException {
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		this.server.createContext("/", this::answer);
		this.server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + this.server.getAddress().getPort();
	}

	public void stop() {
		this.server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		File file = new File(FOLDER, path.substring(1));
		if ("/a.htm".equals(path)) {
			System.out.println("ad server stand-in got: " + query);
			this.queries.add(query);
			String adSpaceId = URLDecoder.decode(query, "utf-8").replaceFirst("^(.*&)?sp=([^,&]*).*$", "$2");
			file = new File(FOLDER, adSpaceId + ".xml");
		}
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		if ((null != body) && file.getName().endsWith(".xml")) {
			body = new String(body, "utf-8").replace("${server}", this.url()).getBytes("utf-8");
		}
		exchange.sendResponseHeaders((null == body) ? 404 : 200, (null == body) ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (null != body) {
				out.write(body);
			}
		}
	}
}
