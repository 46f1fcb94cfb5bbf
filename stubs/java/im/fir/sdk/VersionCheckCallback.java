// Stand-in for the fir.im SDK's VersionCheckCallback: the callback of an update check, told when
// the check starts, the latest release's JSON or the failure, and when it ends. As in the SDK, each
// step does nothing unless the caller overrides it.
package im.fir.sdk;

public abstract class VersionCheckCallback {

    public void onStart() {
    }

    public void onSuccess(String versionJson) {
    }

    public void onFail(Exception exception) {
    }

    public void onFinish() {
    }
}
