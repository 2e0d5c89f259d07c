package ru.dalvetix.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * Who visited the master in a period, and the money the sessions brought.
 */
public class VisitReport {

	public Clients clients;
	public Events events;

	public static class Clients {
		public int total;
		public ClientsGroup newClients;
		public ClientsGroup regular;
	}

	public static class ClientsGroup {
		public int total;
		public List<ReportClient> clients;
	}

	public static class ReportClient {
		public int customer_id;
	}

	public static class Events {
		public int count;
		public BigDecimal amount;

		public final BigDecimal getAmount() {
			return amount != null ? amount : BigDecimal.ZERO;
		}
	}
}
