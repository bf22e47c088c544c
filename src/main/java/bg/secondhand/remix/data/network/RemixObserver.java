/*
 * Base Rx observer that ignores every callback once the view is no longer active; otherwise it
 * hides the loading indicator and passes data to the abstract onSuccess. Errors make the view show
 * its generic error, except HTTP 401 and 304, which show nothing; a 304 also calls onNotModified,
 * which is empty unless overridden.
 */
package bg.secondhand.remix.data.network;

import bg.secondhand.remix.base.BaseView;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

/**
 * Overrides some of the basic Observer methods with common logic
 */
public abstract class RemixObserver<T> implements Observer<T> {

    private BaseView view;

    protected RemixObserver(BaseView view) {
        this.view = view;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

        if (!view.isActive()) {
            return;
        }

        view.setLoadingIndicator(false);

        // Retrofit's Rx adapter raises HttpException for any non-2xx status, so a 304 on the
        // conditional brandslist.json request arrives here rather than in onNext.
        if (e != null && e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            if (httpException.code() == 401 || httpException.code() == 304) {
                if (httpException.code() == 304) {
                    onNotModified();
                }

                return;
            }
        }

        view.showError();
    }

    @Override
    public void onNext(T data) {

        if (!view.isActive()) {
            return;
        }

        view.setLoadingIndicator(false);
        onSuccess(data);
    }

    public void onNotModified() {

    }

    public abstract void onSuccess(T data);
}
