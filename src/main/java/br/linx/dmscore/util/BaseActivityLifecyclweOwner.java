/*
 * Forwards each platform callback to the LifecycleRegistry it owns, so observers registered
 * through getLifecycle follow the Activity's actual state from create to destroy.
 */
package br.linx.dmscore.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Activity do framework (com a action bar dele) que também é LifecycleOwner, para observar
 * LiveData.
 */
public class BaseActivityLifecyclweOwner extends Activity implements LifecycleOwner {

	private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

	@NonNull
	@Override
	public Lifecycle getLifecycle() {
		return lifecycle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Upward events are sent after super, so the Activity has finished creating, starting or
		// resuming before observers react.
		lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
	}

	@Override
	protected void onPause() {
		// Downward events are sent before super, so observers stop while the Activity is still in
		// its earlier state. ON_DESTROY also lets LiveData drop its observers.
		lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
		super.onPause();
	}

	@Override
	protected void onStop() {
		lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
		super.onDestroy();
	}
}
