/*
 * Once started, fetches the stored query with a new TypefaceFetcher on a separate thread.
 */
package ads.mediation;

public final class QueryThread extends Thread {
  public final String query;

  public QueryThread(FontRequestWorker worker, String query) {
    super();
    this.query = query;
  }

  @Override
  public final void run() {
    new TypefaceFetcher(null).fetch(query);
  }
}
