// Stand-in for the maker's base library: the callback of a request, run on the main thread.
package com.konggeek.android.common.http;

public abstract class ResultCallBack {

	public abstract void onSuccess(Result result);
}
