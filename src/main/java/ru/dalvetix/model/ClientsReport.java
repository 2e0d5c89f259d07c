package ru.dalvetix.model;

import java.util.List;

/**
 * The master's clients of a period, grouped by how they visit.
 */
public class ClientsReport {

	public Clients clients;

	public static class Clients {
		public int total;
		public ClientsGroup new_clients;
		public ClientsGroup regular;
		public ClientsGroup sleeping;
		public ClientsGroup not_visited;
		public ClientsGroup lost;
	}

	public static class ClientsGroup {
		public int total;
		public List<ReportClient> clients;
	}

	public static class ReportClient {
		public int contact_id;
	}
}
