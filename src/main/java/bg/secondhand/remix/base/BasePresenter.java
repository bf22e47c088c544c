/*
 * Minimal presenter contract with a single entry point, loadData.
 */
package bg.secondhand.remix.base;

public interface BasePresenter {

    void loadData();
}
