/*
 * Factory that builds a non-null object for a container and page position.
 */
package kr.co.teldara.declarativeviewpager.function;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface DVPInstantiater<T> {
    @NonNull
    T get(@NonNull ViewGroup container, int position);
}
