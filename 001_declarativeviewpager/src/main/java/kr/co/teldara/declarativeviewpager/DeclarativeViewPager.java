/*
 * A ViewPager whose adapter can only come from its own builder. build hands the caller a fresh
 * DVPBuilder whose applier is setUpPager, which installs the adapter and a PageChangeRelay that
 * forwards page events to the registered listeners.
 */
package kr.co.teldara.declarativeviewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import kr.co.teldara.declarativeviewpager.function.DVPConsumer;

public class DeclarativeViewPager extends ViewPager {

    private DVPAdapter adapter;
    private DVPPageChangeListeners listeners;
    private PageChangeRelay relay;

    public DeclarativeViewPager(Context context) {
        super(context);
    }

    public DeclarativeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * External adapters are ignored, so setUpPager, which calls the super method directly, is the
     * only way an adapter gets installed.
     */
    @Override
    @Deprecated
    public void setAdapter(PagerAdapter adapter) {
        // do nothing
    }

    public void build(int itemCount, @NonNull DVPConsumer<DVPBuilder> builder) {
        builder.accept(DVPBuilder.Constructor.create(itemCount, this::setUpPager));
    }

    /**
     * Runs once per builder build call; the fields keep the latest adapter and listeners.
     */
    final void setUpPager(DVPAdapter adapter, DVPPageChangeListeners listeners) {
        this.adapter = adapter;
        this.listeners = listeners;

        super.setAdapter(adapter);
        // Each call replaces the relay of the call before.
        removeOnPageChangeListener(relay);
        addOnPageChangeListener(relay = new PageChangeRelay(this, adapter, listeners));
    }
}
