/*
 * Stand-in for the store's server, which can't be had. A small HTTP server on 127.0.0.1 that the
 * app reaches as its HTTP proxy (http.proxyHost/http.proxyPort): it answers the two endpoints of
 * callback/RequestSender in the app's packet format, runs the session exchange with its own RSA
 * key pair, and serves the files (icons, screenshots, banners, APKs) that stubs/catalogue.json
 * names under http://files.example/. Every answer is computed from that catalogue (Catalogue).
 *
 * Start: java -cp <classes>:gson.jar stubserver.StoreServer [port [stubsDir]]  (prints the port)
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StoreServer {

	static final int ACT_SESSION = 0x7d1;
	/** Error codes in the reply header, as SessionManager reads them. */
	static final int SESSION_INVALID = 2;
	static final int KEY_REJECTED = 1001;
	/** Bodies longer than this are sent gzipped (flag 1). */
	static final int GZIP_OVER = 512;

	private final Catalogue catalogue;
	private final Path filesDir;
	private final KeyPair keyPair;
	private final String modulusHex;
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final List<Object[]> reports = new ArrayList<Object[]>();
	private final AtomicInteger keyRejections = new AtomicInteger();
	private final AtomicInteger sessionErrors = new AtomicInteger();
	private final SecureRandom random = new SecureRandom();
	private volatile int sessionRefusal;
	private ServerSocket serverSocket;
	private ExecutorService pool;
	private Thread acceptThread;

	/** Serves stubs/ under the working directory (the project root). */
	public StoreServer() throws Exception {
		this(Paths.get("stubs"));
	}

	public StoreServer(Path stubsDir) throws Exception {
		catalogue = new Catalogue(stubsDir.resolve("catalogue.json"));
		filesDir = stubsDir.resolve("files").toAbsolutePath().normalize();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(new java.security.spec.RSAKeyGenParameterSpec(1024, BigInteger.valueOf(0x10001)));
		keyPair = generator.generateKeyPair();
		modulusHex = ((RSAPublicKey) keyPair.getPublic()).getModulus().toString(16).toUpperCase(Locale.ROOT);
	}

	/** Listens on 127.0.0.1; port 0 takes a free one. */
	public StoreServer start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "store-server");
			t.setDaemon(true);
			return t;
		});
		acceptThread = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					pool.execute(() -> serve(socket));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "store-server-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return this;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	/** The bodies (JSON, decrypted) of the reports received for an act: 2003 installs, 2004 app actions, 2013 feedback. */
	public List<JsonObject> getReports(int act) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		synchronized (reports) {
			for (Object[] r : reports) {
				if ((Integer) r[0] == act) {
					out.add((JsonObject) r[1]);
				}
			}
		}
		return out;
	}

	/** Ends every session, so that the next secure request is answered with error 2. */
	public void forgetSessions() {
		sessions.clear();
	}

	/** Answers every session request with this error code (and this server's key); 0 grants sessions again. */
	public void refuseSessions(int code) {
		sessionRefusal = code;
	}

	/** How many session requests were answered 1001 (not under this server's public key, or refused so). */
	public int getKeyRejections() {
		return keyRejections.get();
	}

	/** How many secure requests were answered 2 (no valid session). */
	public int getSessionErrors() {
		return sessionErrors.get();
	}

	public static void main(String[] args) throws Exception {
		StoreServer server = new StoreServer(Paths.get(args.length > 1 ? args[1] : "stubs"));
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getPort());
		server.acceptThread.join();
	}

	// ---- HTTP

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String[] requestLine = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
			byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
			new DataInputStream(in).readFully(body);

			String method = requestLine[0];
			URI uri = URI.create(requestLine[1]);
			String host = uri.getHost() != null ? uri.getHost() : headers.getOrDefault("host", "").replaceFirst(":.*", "");
			String path = uri.getPath();
			if ("POST".equals(method) && "api.example".equals(host) && "/index.php/server2".equals(path)) {
				respond(out, 200, "application/octet-stream", secure(body));
			} else if ("POST".equals(method) && "service.example".equals(host) && "/sapi/dj_v3/index.php".equals(path)) {
				respond(out, 200, "application/octet-stream", simple(body));
			} else if (("GET".equals(method) || "HEAD".equals(method)) && "files.example".equals(host)) {
				file(out, path, headers.get("range"), "HEAD".equals(method));
			} else {
				respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			}
		} catch (Exception e) {
			// the client went away or sent no HTTP; nothing to answer
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c == -1) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("ISO-8859-1");
	}

	private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	/** GET/HEAD of a catalogue file, with "Range: bytes=N-" (or N-M) for resumed downloads. */
	private void file(OutputStream out, String path, String range, boolean headOnly) throws IOException {
		Path file = filesDir.resolve(path.substring(1)).normalize();
		if (!file.startsWith(filesDir) || !Files.isRegularFile(file)) {
			respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		byte[] data = Files.readAllBytes(file);
		int from = 0;
		int to = data.length - 1;
		String status = "200 OK";
		String contentRange = "";
		if (range != null && range.startsWith("bytes=")) {
			String[] parts = range.substring(6).split("-", 2);
			from = Integer.parseInt(parts[0].trim());
			if (parts.length > 1 && !parts[1].trim().isEmpty()) {
				to = Math.min(to, Integer.parseInt(parts[1].trim()));
			}
			if (from > to) {
				out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + data.length
						+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
				return;
			}
			status = "206 Partial Content";
			contentRange = "Content-Range: bytes " + from + "-" + to + "/" + data.length + "\r\n";
		}
		String type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + (to - from + 1)
				+ "\r\nAccept-Ranges: bytes\r\n" + contentRange + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		if (!headOnly) {
			out.write(data, from, to - from + 1);
		}
		out.flush();
	}

	// ---- packets

	/**
	 * Request packet (SimpleServiceRequest/SecureServiceRequest.buildPacket): short version, byte flag,
	 * short act, int body length, the session id, 23 zero bytes, body.
	 */
	private static int act(byte[] packet) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		in.readShort();
		in.readByte();
		return in.readShort() & 0xffff;
	}

	private static byte[] body(byte[] packet) throws IOException {
		int length = new DataInputStream(new ByteArrayInputStream(packet, 5, 4)).readInt();
		return Arrays.copyOfRange(packet, packet.length - length, packet.length);
	}

	private static String sessionId(byte[] packet, int bodyLength) {
		return new String(packet, 9, packet.length - bodyLength - 23 - 9, StandardCharsets.US_ASCII);
	}

	/**
	 * Reply packet (response/ServerResponse, request/StringResponse): byte compression (1 = gzip), short
	 * act, int error code, int body length, 21 bytes, body (JSON text).
	 */
	static byte[] reply(int act, int code, String json) throws IOException {
		byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
		boolean gzip = body.length > GZIP_OVER;
		if (gzip) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream z = new GZIPOutputStream(zipped)) {
				z.write(body);
			}
			body = zipped.toByteArray();
		}
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(packet);
		out.writeByte(gzip ? 1 : 0);
		out.writeShort(act);
		out.writeInt(code);
		out.writeInt(body.length);
		out.write(new byte[21]);
		out.write(body);
		return packet.toByteArray();
	}

	private byte[] simple(byte[] packet) throws IOException {
		int act = act(packet);
		JsonObject req = JsonParser.parseString(new String(body(packet), StandardCharsets.UTF_8)).getAsJsonObject();
		Catalogue.Answer answer = catalogue.simple(act, req);
		return reply(act, answer.code, answer.body);
	}

	private byte[] secure(byte[] packet) throws IOException {
		int act = act(packet);
		byte[] body = body(packet);
		if (act == ACT_SESSION) {
			return session(act, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
		}
		String key = sessions.get(sessionId(packet, body.length));
		JsonObject req = null;
		if (key != null) {
			try {
				byte[] plain = desEde(key, Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(body));
				req = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (Exception e) {
				// encrypted under another key: treated as no session
			}
		}
		if (req == null) {
			sessionErrors.incrementAndGet();
			return reply(act, SESSION_INVALID, null);
		}
		if (act == 0x7d3 || act == 2004 || act == 2013) {
			synchronized (reports) {
				reports.add(new Object[] { act, req });
			}
		}
		Catalogue.Answer answer = catalogue.secure(act, req);
		return reply(act, answer.code, answer.body);
	}

	/**
	 * SessionIdRequest: publickey (modulus hex), sign = Base64(RSA/PKCS1 of the client's 3DES key),
	 * body = Base64(3DES of the device JSON). Under another public key the answer is 1001 with this
	 * server's key (while refuseSessions is set, its code); otherwise a new session id bound to the
	 * client's 3DES key.
	 */
	private byte[] session(int act, JsonObject req) throws IOException {
		if (sessionRefusal == 0 && modulusHex.equalsIgnoreCase(Catalogue.str(req, "publickey"))) {
			try {
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
				String key = new String(rsa.doFinal(Base64.getMimeDecoder().decode(Catalogue.str(req, "sign"))),
						StandardCharsets.US_ASCII);
				byte[] device = desEde(key, Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(Catalogue.str(req, "body")));
				JsonParser.parseString(new String(device, StandardCharsets.UTF_8)).getAsJsonObject();
				String sessionId = String.format("%032x", new BigInteger(128, random));
				sessions.put(sessionId, key);
				JsonObject out = new JsonObject();
				out.addProperty("sessionid", sessionId);
				return reply(act, 0, out.toString());
			} catch (Exception e) {
				// not decryptable with this key pair: ask for it again under the public key
			}
		}
		int code = sessionRefusal == 0 ? KEY_REJECTED : sessionRefusal;
		if (code == KEY_REJECTED) {
			keyRejections.incrementAndGet();
		}
		JsonObject out = new JsonObject();
		out.addProperty("publickey", modulusHex);
		return reply(act, code, out.toString());
	}

	/** crypto/DesEdeCipher's scheme: key bytes padded to 24, IV = first 8 key bytes, CBC, PKCS5 (= PKCS7 for 3DES). */
	static byte[] desEde(String key, int mode, byte[] input) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.US_ASCII), Math.max(24, key.length()));
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)),
				new IvParameterSpec(Arrays.copyOf(keyBytes, 8)));
		return cipher.doFinal(input);
	}
}
