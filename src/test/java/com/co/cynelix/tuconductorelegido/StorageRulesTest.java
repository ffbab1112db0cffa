/*
 * Calls ServiceHandler's update methods directly on three stored requests, one per state, and
 * reads every row back as a column to show which rows each update touched; expected lists run in
 * id order 1, 2, 3. The last test gives XMLparser a string and checks how it finds values.
 */
package com.co.cynelix.tuconductorelegido;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

/** The stored requests' updates by state, and the reading of the server's XML. */
public class StorageRulesTest extends AppHarness {

	/**
	 * Set by requestsInEachState; the parser test never calls that, so it stays null there.
	 */
	ServiceHandler db;

	/** One request in each state, with ids 1, 2 and 3. */
	void requestsInEachState() {
		storeRequest("1", "Pendiente por asignar", "");
		storeRequest("2", "asignado", "Carlos Pérez");
		storeRequest("3", "cancelado", "Andrea Gómez");
		db = new ServiceHandler(app);
	}

	/**
	 * Maps each stored row through the getter in requests() order, so one assertion shows the
	 * value in every row.
	 */
	List<String> column(java.util.function.Function<GetDataService, String> value) {
		List<String> values = new ArrayList<>();
		for (GetDataService row : requests()) {
			values.add(value.apply(row));
		}
		return values;
	}

	@Test
	public void theDriverIsAssignedToThePendingRequestOnly() {
		requestsInEachState();
		// Only the pending row, id 1, becomes asignado with Luis Mora; row 2 keeps Carlos Pérez
		// though it is already asignado, and the cancelled row is untouched.
		db.updateRegister("reg", "asignado", "f", "Luis Mora", "QWE456", "3200000000", "13", "4.7", "-74.1");

		assertEquals(List.of("asignado", "asignado", "cancelado"), column(GetDataService::getEstadoSolicitud));
		assertEquals(List.of("Luis Mora", "Carlos Pérez", "Andrea Gómez"), column(GetDataService::getNombreConductor));
		assertEquals("reg", requests().get(0).getIdUsuario());
	}

	@Test
	public void positionsChangeOnActiveRequestsOnly() {
		requestsInEachState();
		db.updateRegisterPosicionConductor("4.7", "-74.1");
		db.updateRegisterPosicionUsuario("4.8", "-74.2");

		// Rows 1 and 2, pending and assigned, take both new positions; the cancelled row 3 keeps
		// its seeded 4.6510 and -74.05.
		assertEquals(List.of("4.7", "4.7", "4.6510"), column(GetDataService::getLatitudConductor));
		assertEquals(List.of("-74.2", "-74.2", "-74.05"), column(GetDataService::getLongitud));
	}

	@Test
	public void addressAndServiceTypeChangeOnTheAssignedRequestOnly() {
		requestsInEachState();
		// Only the asignado row, id 2, takes the new address and the free service type.
		db.updateDireccion("Carrera 7 # 72-");
		db.updateTiposervicio("CONDUCTOR GRATUITO");

		assertEquals(List.of("Calle 100 # 15-20", "Carrera 7 # 72-", "Calle 100 # 15-20"), column(GetDataService::getDireccion));
		assertEquals(List.of("CONDUCTOR PAGO", "CONDUCTOR GRATUITO", "CONDUCTOR PAGO"), column(GetDataService::getTiposervicio));
	}

	@Test
	public void cancellingDeletesThatRequestOnly() {
		requestsInEachState();
		db.CancelService("2");
		assertEquals(List.of("1", "3"), column(GetDataService::getId_servicio));
	}

	@Test
	public void theParserReadsEachItemsFirstValueOrNothing() {
		XMLparser parser = new XMLparser();
		Element item = (Element) parser.getDomElement("<items><item><tipo>mensaje</tipo><mensaje>Hola</mensaje>"
				+ "<mensaje>Adios</mensaje></item></items>").getElementsByTagName("item").item(0);

		// getValue gives the first matching child's text, so the second mensaje is ignored, and an
		// empty string for a missing tag; a string that is not XML gives null from getDomElement.
		assertEquals("mensaje", parser.getValue(item, "tipo"));
		assertEquals("Hola", parser.getValue(item, "mensaje"));
		assertEquals("", parser.getValue(item, "estado"));
		assertEquals(null, parser.getDomElement("servicios_activos"));
	}
}
