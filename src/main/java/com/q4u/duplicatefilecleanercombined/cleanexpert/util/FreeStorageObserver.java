/*
 * Receives the package manager's data-removal callback and only posts an empty message with what
 * 4352 to the given handler, ignoring the package name and the result.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.util;

import android.content.pm.IPackageDataObserver;
import android.os.Handler;
import android.os.RemoteException;

public final class FreeStorageObserver extends IPackageDataObserver.Stub {
	final Handler handler;

	public FreeStorageObserver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
		this.handler.obtainMessage(4352).sendToTarget();
	}
}
