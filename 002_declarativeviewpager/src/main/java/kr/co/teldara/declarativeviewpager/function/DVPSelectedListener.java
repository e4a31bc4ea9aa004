/*
 * Callback receiving the position of the page that became selected.
 */
package kr.co.teldara.declarativeviewpager.function;

public interface DVPSelectedListener {
    void onPageSelected(int position);
}
