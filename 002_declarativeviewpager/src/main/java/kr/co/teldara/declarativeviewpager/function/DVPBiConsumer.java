/*
 * Callback taking two non-null values together and returning nothing.
 */
package kr.co.teldara.declarativeviewpager.function;

import android.support.annotation.NonNull;

public interface DVPBiConsumer<T, U> {
    void accept(@NonNull T t, @NonNull U u);
}
