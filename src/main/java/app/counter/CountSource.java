/*
 * Read-only source of int values looked up by id, with a total count.
 */
package app.counter;

public interface CountSource {
  int lookup(int id);

  int count();
}
