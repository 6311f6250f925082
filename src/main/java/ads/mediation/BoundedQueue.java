/*
 * Maps offer and remove onto BaseQueue's addItem and removeItem, casting removed items to T.
 */
package ads.mediation;

public class BoundedQueue<T> extends BaseQueue<T> {
  @Override
  public boolean offer(T item) {
    return super.addItem(item);
  }

  @Override
  public T remove() {
    return (T) super.removeItem();
  }
}
