/*
 * Page change listener that takes the ViewPager's positions, converts them to real positions
 * through the adapter and passes them to the user listeners. On selection it also posts a jump to
 * the real position back to the pager. Scroll offsets and scroll states are passed on unchanged.
 */
package kr.co.teldara.declarativeviewpager;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import kr.co.teldara.declarativeviewpager.function.DVPScrollStateChangedListener;
import kr.co.teldara.declarativeviewpager.function.DVPScrolledListener;
import kr.co.teldara.declarativeviewpager.function.DVPSelectedListener;

class PageChangeRelay implements ViewPager.OnPageChangeListener {
    final DeclarativeViewPager pager;
    final DVPAdapter adapter;
    final DVPPageChangeListeners listeners;

    PageChangeRelay(DeclarativeViewPager pager, DVPAdapter adapter, DVPPageChangeListeners listeners) {
        this.pager = pager;
        this.adapter = adapter;
        this.listeners = listeners;
    }

    @Override
    public void onPageSelected(int position) {
        // For example, if fakePosToReal maps 5 to 1, the selected listener gets 1 and the pager is
        // later moved to item 1.
        int realPosition = adapter.fakePosToReal(position);
        listeners.getPageSeletedListener((listener) -> notifySelected(realPosition, listener));
        // jump to the real position later on the main thread
        new Handler(Looper.getMainLooper()).post(() -> setCurrentPage(realPosition));

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the position is converted, inside notifyScrolled; both offsets are forwarded as
        // given.
        listeners.getPageScrolledListener((listener) -> notifyScrolled(adapter, position, positionOffset, positionOffsetPixels, listener));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        listeners.getPageScrollStateChangedListener((listener) -> notifyScrollStateChanged(state, listener));
    }

    static void notifyScrollStateChanged(int state, DVPScrollStateChangedListener listener) {
        listener.onPageScrollStateChanged(state);
    }

    static void notifyScrolled(DVPAdapter adapter, int position, float positionOffset, int positionOffsetPixels, DVPScrolledListener listener) {
        listener.onPageScrolled(adapter.fakePosToReal(position), positionOffset, positionOffsetPixels);
    }

    final void setCurrentPage(int realPosition) {
        pager.setCurrentItem(realPosition);
    }

    static void notifySelected(int realPosition, DVPSelectedListener listener) {
        listener.onPageSelected(realPosition);
    }

}
