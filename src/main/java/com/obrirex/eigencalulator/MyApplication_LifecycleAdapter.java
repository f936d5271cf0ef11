/*
 * Forwards lifecycle events to MyApplication, calling onMoveToForeground only on ON_START and only
 * when no logger exists or the logger approves the call.
 */
package com.obrirex.eigencalulator;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter
		implements GeneratedAdapter {
		final MyApplication mReceiver;

		MyApplication_LifecycleAdapter(MyApplication receiver) {
			mReceiver = receiver;
		}

		@Override
		public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
				boolean onAny, MethodCallsLogger logger) {
			boolean hasLogger = logger != null;
			// Calls for any event are ignored here; only specific events are handled.
			if (onAny) {
				return;
			}
			if (event == Lifecycle.Event.ON_START) {
				if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
					mReceiver.onMoveToForeground();
				}
			}
		}
	}
