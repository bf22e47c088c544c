/*
 * View contract, generic in its presenter type, covering presenter injection, loading, errors and
 * an isActive query.
 */
package bg.secondhand.remix.base;

public interface BaseView<T> {

    void setPresenter(T presenter);

    void setLoadingIndicator(boolean isVisible);

    void showError();

    void showErrorMessage(String message);

    boolean isActive();
}
