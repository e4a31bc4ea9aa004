/*
 * Callback taking one non-null item; DVPListeners uses it to hand out listeners.
 */
package kr.co.teldara.declarativeviewpager.function;

import android.support.annotation.NonNull;

public interface DVPConsumer<T> {
    void accept(@NonNull T item);
}
