/*
 * Stand-in for the event bus of the Android IoC library (com.android.pc.ioc), which no registry
 * serves. It works on top of greenrobot's EventBus 2.4 (served), which has the same surface and
 * the same onEvent... naming. greenrobot calls a subscriber's methods by reflection as they are,
 * which this JVM refuses for a subscriber of a class that is not public (the rows of the transfer
 * list); so each subscriber is registered through a public relay that greenrobot calls on the
 * right thread, and the relay calls the subscriber's own method for the event's type.
 */
package com.android.pc.ioc.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** Delivers each posted event to the onEvent / onEventMainThread methods that take its type. */
public class EventBus {
	private static final EventBus defaultBus = new EventBus();
	private final Map<Object, Relay> relays = new HashMap<Object, Relay>();

	public static EventBus getDefault() {
		return defaultBus;
	}

	public void register(Object subscriber) {
		Relay relay = new Relay(subscriber);
		synchronized (relays) {
			relays.put(subscriber, relay);
		}
		de.greenrobot.event.EventBus.getDefault().register(relay);
	}

	public void unregister(Object subscriber) {
		Relay relay;
		synchronized (relays) {
			relay = relays.remove(subscriber);
		}
		if (relay != null) {
			de.greenrobot.event.EventBus.getDefault().unregister(relay);
		}
	}

	public void post(Object event) {
		de.greenrobot.event.EventBus.getDefault().post(event);
	}

	/** Takes every event from greenrobot, on its thread, and hands it to the subscriber. */
	public static class Relay {
		private final Object subscriber;

		Relay(Object subscriber) {
			this.subscriber = subscriber;
		}

		public void onEvent(Object event) {
			deliver("onEvent", event);
		}

		public void onEventMainThread(Object event) {
			deliver("onEventMainThread", event);
		}

		private void deliver(String name, Object event) {
			for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					Class<?>[] types = m.getParameterTypes();
					if (m.getName().equals(name) && Modifier.isPublic(m.getModifiers())
							&& types.length == 1 && types[0].isInstance(event)) {
						try {
							m.setAccessible(true);
							m.invoke(subscriber, event);
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						} catch (InvocationTargetException e) {
							throw new RuntimeException(e.getCause());
						}
						return;
					}
				}
			}
		}
	}
}
