/*
 * Callback that receives any number of items of one type in a single call.
 */
package kr.co.teldara.declarativeviewpager.function;

import android.support.annotation.NonNull;

public interface DVPArrayConsumer<T> {
    void accept(@NonNull T... item);
}
