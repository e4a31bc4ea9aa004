package kr.co.teldara.declarativeviewpager.function;

/**
 * Listener to be notified when an item has been destroyed.
 */
public interface DVPItemDestroyedListener<T> {
  /**
   * Called when the item is destroyed.
   *
   * @param item The item that was destroyed.
   * @param pos The position of the item.
   */
  void onItemDestroyed(T item, int pos);
}
