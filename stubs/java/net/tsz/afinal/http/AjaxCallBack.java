// Stand-in for the aFinal library's AjaxCallBack: what FinalHttp reports, always on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count is the whole length (-1 when the server names none), current what has arrived. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onSuccess(T t, String url) {
		onSuccess(t);
	}

	public void onFailure(Throwable t, String strMsg) {
	}

	public void onFailure(Throwable t, String strMsg, String url) {
		onFailure(t, strMsg);
	}
}
