/*
 * Loads pages on demand into a shared SortedList. A null pagination means nothing has been loaded
 * yet: loadNext then calls refresh, and otherwise it requests the page after current_page while
 * fewer items are held than total_objects. Subclasses make the request in loadPage and pass each
 * result to onPageLoaded.
 */
package app.list;

import androidx.recyclerview.widget.RecyclerView;

import loaders.ClearingPaginationLoader;

import androidx.recyclerview.widget.SortedList;

import ru.dalvetix.api.results.GenericPaginationResult;
import ru.dalvetix.api.results.PaginationResult;

public abstract class PaginationLoader<T>{
	public LoadMoreAdapter<T> adapter;
	public SortedList<T> items;
	public PaginationResult.Pagination pagination;
	public RecyclerView recyclerView;


	/**
	 * есть ли еще записи для подргузки?
	 */
	public boolean hasMore() {
		if (pagination == null) {
			return true;
		}
		return items.size() < pagination.total_objects;
	}


	public void onPageLoaded(GenericPaginationResult<T> result) {
		// Scrolls to the top only for the first page after a refresh, before the new pagination is
		// stored.
		if (pagination == null) {
			recyclerView.scrollToPosition(0);
		}
		pagination = result.pagination;
		if (result.getItems() != null && !result.getItems().isEmpty()) {
			items.addAll(result.getItems());
		}
	}

	/**
	 * загружаем следующую порцию элементов (если возможно)
	 */
	public final void loadNext() {
		// ничего не загружали
		if (pagination == null) {
			refresh();
			// загружаем следующую страницу
		} else if (items.size() < pagination.total_objects) {
			// With total_objects 60, 50 items held and current_page 1, page 2 of 25 is requested.
			// refresh always starts again from page 0.
			loadPage(pagination.current_page + 1, getPageSize());
		}
	}


	/**
	 * Перезагрузить список
	 */
	public void refresh() {
		if(this instanceof ClearingPaginationLoader) {
			items.clear();
		}
		pagination = null;
		loadPage(0, getPageSize());
	}


	public abstract void loadPage(int page, int count);


	public PaginationLoader(RecyclerView recyclerView, LoadMoreAdapter<T> adapter, SortedList<T> items){
		this.adapter = adapter;
		this.items = items;
		this.recyclerView = recyclerView;
	}


	public int getPageSize() {
		return 25;
	}
}
