package com.q4u.duplicatefilecleanercombined.cleanexpert.utils;

import android.os.Handler;
import android.os.RemoteException;

/**
 * Callback that only reports completion to the handler as message 4352.
 */
public final class FileUtils$1 extends android.content.pm.a_2.a_3 {
	final Handler handler;

	public FileUtils$1(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void a() throws RemoteException {
		this.handler.obtainMessage(4352).sendToTarget();
	}
}
