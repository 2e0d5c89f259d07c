/*
 * Single-method callback contract for anything that can be told to refresh.
 */
package app.listener;

public interface Refreshable {
	void refresh();
}
