/*
 * Callback receiving the pager's new scroll state as a plain int.
 */
package kr.co.teldara.declarativeviewpager.function;

public interface DVPScrollStateChangedListener {
    void onPageScrollStateChanged(int state);
}
