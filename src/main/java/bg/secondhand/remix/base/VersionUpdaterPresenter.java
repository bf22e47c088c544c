/*
 * Fetches the current app version from the assets service on a new thread and passes it, on the
 * main thread, to a new VersionUpdater for the main activity. Completion and errors produce no UI,
 * so the user sees nothing unless a version arrives.
 */
package bg.secondhand.remix.base;

import bg.secondhand.remix.data.model.Version;
import bg.secondhand.remix.data.network.RemixAssetsService;
import bg.secondhand.remix.navigation.MainActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VersionUpdaterPresenter {

    private MainActivity view;
    private RemixAssetsService remixService;

    public VersionUpdaterPresenter(RemixAssetsService remixService, MainActivity view) {

        this.remixService = remixService;
        this.view = view;
    }

    public void checkVersion() {

        remixService.getAppVersion()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Version>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onNext(Version remoteVersion) {

                        // Built per response rather than held, because the remote version is known
                        // only at this point; each emitted item runs its own check.
                        VersionUpdater versionUpdater = new VersionUpdater(view, remoteVersion.getVersion());
                        versionUpdater.check();
                    }
                });
    }
}
