/*
 * Declares one operation that takes a source list and a page size and returns a list.
 */
package app.paging;

import java.util.List;

public interface ListSlicer {

    List slice(List source, int pageSize);
}
