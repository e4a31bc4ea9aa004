/*
 * Two-argument function whose result must not be null; build uses it to create each page view.
 */
package kr.co.teldara.declarativeviewpager.function;

import android.support.annotation.NonNull;

public interface DVPFunction<T, U, V> {
    @NonNull V get(@NonNull T t, @NonNull U u);
}
