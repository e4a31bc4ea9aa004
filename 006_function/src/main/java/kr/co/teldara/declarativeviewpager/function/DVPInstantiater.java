/*
 * Callback interface whose single method must return a non-null View for a given container and
 * position.
 */
package kr.co.teldara.declarativeviewpager.function;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

public interface DVPInstantiater {
    @NonNull
    View get(@NonNull ViewGroup container, int position);
}
