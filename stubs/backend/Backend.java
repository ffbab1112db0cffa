/*
 * Stand-in for the app's backend, the *.example servers, which can't be had here: a small working
 * replacement on com.sun.net.httpserver, listening on 127.0.0.1. It answers each path by its file
 * name, whatever the host, from what it has stored in memory for its run. The drivers
 * (conductores.txt), the sponsor's codes (codigos.txt) and the images (img/) are files beside it.
 *
 * Run from the project's root: java stubs/backend/Backend.java PORT
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {

	static final String PENDIENTE = "Pendiente por asignar";
	static final String ASIGNADO = "asignado";

	/** Each stored record holds the fields that were posted, and its "id". */
	public final List<Map<String, String>> usuarios = new ArrayList<>();
	public final List<Map<String, String>> solicitudes = new ArrayList<>();
	public final List<Map<String, String>> servicios = new ArrayList<>();
	public final List<Map<String, String>> mensajes = new ArrayList<>();
	final List<Map<String, String>> conductores = new ArrayList<>();
	final List<String> codigos = new ArrayList<>();
	final Path data;
	private HttpServer server;

	Backend(Path data) throws IOException {
		this.data = data;
		String[] columnas = {"nombre", "telefono", "placa", "id", "latitud", "longitud", "foto", "cedula"};
		for (String linea : lines("conductores.txt")) {
			String[] valores = linea.split("\\|");
			Map<String, String> conductor = new HashMap<>();
			for (int i = 0; i < columnas.length; i++) {
				conductor.put(columnas[i], valores[i]);
			}
			conductores.add(conductor);
		}
		codigos.addAll(lines("codigos.txt"));
	}

	/** Starts a replacement on the port (0: any free one) with the data beside this file. */
	public static Backend start(int port) throws IOException {
		Backend backend = new Backend(Paths.get("stubs", "backend"));
		backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		backend.server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String reply;
			synchronized (backend) {
				reply = backend.answer(path.substring(path.lastIndexOf('/') + 1), form(body));
			}
			byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		backend.server.start();
		return backend;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		Backend backend = start(Integer.parseInt(args[0]));
		System.out.println("Backend replacement on http://127.0.0.1:" + backend.port());
	}

	/** The reply to a post of the fields to the file, or null for a file it doesn't serve. */
	String answer(String file, Map<String, String> p) throws IOException {
		switch (file) {
			case "register_app.php":
				if (find(usuarios, "email", p.get("email")) != null) {
					return "error";
				}
				return add(usuarios, p);
			case "actualiza_id_usuario.php": {
				Map<String, String> usuario = find(usuarios, "email", p.get("email_usuario"));
				if (usuario == null) {
					return "error";
				}
				usuario.put("registrationId", p.get("registrationId"));
				return "ok";
			}
			case "events.php":
				switch (String.valueOf(p.get("transaccion"))) {
					case "obtener_banner":
						return image("banner_" + p.get("pais") + ".jpg");
					case "revisar_pendientes": {
						Map<String, String> solicitud = find(solicitudes, "id", p.get("id_servicio"));
						return solicitud != null && activa(solicitud) ? "servicios_activos" : "sin_servicios";
					}
					case "adicion": {
						Map<String, String> solicitud = new HashMap<>(p);
						Map<String, String> conductor = libre();
						if (conductor != null) {
							solicitud.put("id_conductor", conductor.get("id"));
							solicitud.put("estado", ASIGNADO);
						}
						return add(solicitudes, solicitud);
					}
				}
				return "error";
			case "valida_codigo.php":
				return codigos.contains(p.get("codigo")) ? "1" : "0";
			case "events_conductor_elegido.php": {
				String transaccion = String.valueOf(p.get("transaccion"));
				if (transaccion.equals("cancelacion")) {
					Map<String, String> solicitud = find(solicitudes, "id", p.get("id_servicio"));
					if (solicitud == null) {
						return "error";
					}
					solicitud.put("estado", p.get("estado"));
					solicitud.put("cancelado_por", p.get("cancelado_por"));
					return "ok";
				}
				Map<String, String> conductor = find(conductores, "nombre", p.get("nombre_conductor"));
				if (conductor == null) {
					return "error";
				}
				if (transaccion.equals("foto_conductor")) {
					return image(conductor.get("foto"));
				}
				if (transaccion.equals("foto_cedula")) {
					return image(conductor.get("cedula"));
				}
				return "error";
			}
			case "send_message_usuario.php":
				if (find(conductores, "id", p.get("id_destino")) == null) {
					return "error";
				}
				add(mensajes, p);
				return "ok";
			case "actualizar_posicion.php": {
				Map<String, String> solicitud = find(solicitudes, "id", p.get("id_servicio"));
				if (solicitud == null) {
					return "error";
				}
				if ("actualizar_ubicacion_usuario".equals(p.get("solicitud"))) {
					solicitud.put("latitud_usuario", p.get("latitud"));
					solicitud.put("longitud_usuario", p.get("longitud"));
					return "ok";
				}
				Map<String, String> conductor = find(conductores, "id", solicitud.get("id_conductor"));
				if (conductor == null) {
					return "";
				}
				// No spaces: the app strips every blank from the reply before it parses it.
				return "<items><item><latitud>" + conductor.get("latitud") + "</latitud><longitud>"
						+ conductor.get("longitud") + "</longitud></item></items>";
			}
			case "events_servicio.php":
				return add(servicios, p);
		}
		return null;
	}

	boolean activa(Map<String, String> solicitud) {
		return PENDIENTE.equals(solicitud.get("estado")) || ASIGNADO.equals(solicitud.get("estado"));
	}

	/** The first driver that no active request holds, or null. */
	Map<String, String> libre() {
		for (Map<String, String> conductor : conductores) {
			boolean ocupado = false;
			for (Map<String, String> solicitud : solicitudes) {
				ocupado |= activa(solicitud) && conductor.get("id").equals(solicitud.get("id_conductor"));
			}
			if (!ocupado) {
				return conductor;
			}
		}
		return null;
	}

	/** Stores a copy of the record under the next id of its list, and gives the id. */
	static String add(List<Map<String, String>> lista, Map<String, String> campos) {
		Map<String, String> registro = new HashMap<>(campos);
		registro.put("id", String.valueOf(lista.size() + 1));
		lista.add(registro);
		return registro.get("id");
	}

	static Map<String, String> find(List<Map<String, String>> lista, String campo, String valor) {
		for (Map<String, String> registro : lista) {
			if (valor != null && valor.equals(registro.get(campo))) {
				return registro;
			}
		}
		return null;
	}

	/** The Base64 of an image in img/, "" when there is none. */
	String image(String name) throws IOException {
		Path file = data.resolve("img").resolve(name);
		return Files.exists(file) ? Base64.getEncoder().encodeToString(Files.readAllBytes(file)) : "";
	}

	List<String> lines(String name) throws IOException {
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				lines.add(line.trim());
			}
		}
		return lines;
	}

	static Map<String, String> form(String body) {
		Map<String, String> campos = new HashMap<>();
		for (String par : body.split("&")) {
			if (par.isEmpty()) {
				continue;
			}
			int igual = par.indexOf('=');
			String nombre = igual < 0 ? par : par.substring(0, igual);
			String valor = igual < 0 ? "" : par.substring(igual + 1);
			campos.put(URLDecoder.decode(nombre, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
		}
		return campos;
	}
}
